package androidx.navigation.common;

public final class R {

    public static final class attr {
    }

    public static final class styleable {
        public static final int[] a = {16842960, 2130969016, 2130969086, 2130969100, 2130969360, 2130969691, 2130969692,
                2130969693, 2130969694, 2130969695, 2130969747};
        public static final int[] b = {16842755, 16843245, 2130968645, 2130969599};
        public static final int[] c = {16844014, 2130968579, 2130969528, 2130970099};
        public static final int[] d = {2130969865};
        public static final int[] e = {16842753, 16842960, 2130969754};
    }
}
