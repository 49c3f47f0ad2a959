/*
 * Comparator whose kind picks the ordering: kind 0 orders WebvttCueParser.Element objects by the
 * int at a.b, and every other kind orders WebvttCueInfo objects by their long b.
 */
package androidx.media3.extractor.text.webvtt;

import java.util.Comparator;

public final class a_2 implements Comparator {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        switch (this.kind) {
            case 0:
                return Integer.compare(((WebvttCueParser.Element) first).a.b, ((WebvttCueParser.Element) second).a.b);
            default:
                return Long.compare(((WebvttCueInfo) first).b, ((WebvttCueInfo) second).b);
        }
    }
}
