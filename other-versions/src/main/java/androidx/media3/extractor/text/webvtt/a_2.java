package androidx.media3.extractor.text.webvtt;

import java.util.Comparator;

/**
 * Picks the ordering from the constructor argument: kind 0 sorts WebvttCueParser.Element by a.b,
 * any other kind sorts WebvttCueInfo by b, both ascending.
 */
public final class a_2 implements Comparator {
    public final int e;

    public a_2(int i) {
        this.e = i;
    }

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        switch (this.e) {
            case 0:
                return Integer.compare(((WebvttCueParser.Element) obj).a.b, ((WebvttCueParser.Element) obj2).a.b);
            default:
                return Long.compare(((WebvttCueInfo) obj).b, ((WebvttCueInfo) obj2).b);
        }
    }
}
