package androidx.recyclerview;

public final class R {

    public static final class attr {
    }

    public static final class dimen {
    }

    public static final class id {
    }

    public static final class styleable {
        public static final int[] a = {16842948, 16842987, 16842993, 2130969130, 2130969131, 2130969132, 2130969133,
                2130969134, 2130969364, 2130969748, 2130969848, 2130969863};
    }
}
