package com.brivabex.mekasuitplus.space;

import com.brivabex.mekasuitplus.MekaSuitPlus;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Pinyin matching for the space item search: lets full pinyin or <em>pinyin initials</em> find
 * Chinese names — {@code ddp} finds 打弹炮.
 *
 * <p>Readings come from {@code assets/mekasuitplus/pinyin.bin}, decoded once, lazily, on first
 * use. If the resource is missing or malformed pinyin matching is simply off, never an exception.
 */
public final class PinyinSearch {
    private static final String RESOURCE = "/assets/mekasuitplus/pinyin.bin";
    private static final int MAGIC = 0x4d535059; // "MSPY"
    private static final int VERSION = 1;
    /** Per-character sentinel inside a block's id table: no Hanzi reading. */
    private static final int NO_READING = 0xFFFF;
    /** Upper bound on the declared syllable count; a corrupt file must not allocate unboundedly. */
    private static final int MAX_SYLLABLES = 4096;

    /** Decoded once on first use; stays {@code null} when the resource is absent or unreadable. */
    private static volatile Table table;

    private PinyinSearch() {
    }

    /**
     * Whether {@code name}, which must contain Hanzi, matches {@code needle} by its pinyin
     * <em>or</em> its pinyin initials.
     *
     * <p>{@code needle} is lower-cased and has its whitespace removed first.
     */
    public static boolean matches(final String name, final String needle) {
        if (name == null || name.isEmpty() || needle == null || needle.isEmpty()) {
            return false;
        }
        // Example: a needle of " D dP" becomes "ddp".
        final String wanted = compact(needle);
        // hasAsciiLetter looks only at 'a' to 'z'. That is enough because compact has already
        // lower-cased the needle.
        if (!hasAsciiLetter(wanted)) {
            // Without a Latin letter the needle can never be pinyin.
            return false;
        }
        final Table loaded = table();
        if (loaded == null) {
            return false;
        }
        final StringBuilder full = new StringBuilder(name.length() * 3);
        final StringBuilder initials = new StringBuilder(name.length());
        boolean anyHan = false;
        // Each character with a reading adds its whole syllable to full and its first letter to
        // initials. A name read as da dan pao gives "dadanpao" and "ddp", and the needle may match
        // anywhere inside either.
        for (int i = 0; i < name.length(); i++) {
            final char c = name.charAt(i);
            final String syllable = loaded.syllableOf(c);
            if (syllable == null) {
                // ASCII other than whitespace flows straight through, so "ddp炮" still matches "ddp".
                if (c < 0x80 && !Character.isWhitespace(c)) {
                    final char lower = Character.toLowerCase(c);
                    full.append(lower);
                    initials.append(lower);
                }
                // Whitespace and non-ASCII characters without a reading are dropped, so the
                // characters around them become adjacent in both strings.
                continue;
            }
            anyHan = true;
            full.append(syllable);
            initials.append(syllable.charAt(0));
        }
        // A name with no character that has a reading never matches here, even if its ASCII text
        // contains the needle.
        if (!anyHan) {
            return false;
        }
        return full.indexOf(wanted) >= 0 || initials.indexOf(wanted) >= 0;
    }

    /** Lower case, whitespace removed. */
    private static String compact(final String text) {
        final StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (!Character.isWhitespace(c)) {
                out.append(Character.toLowerCase(c));
            }
        }
        return out.toString();
    }

    private static boolean hasAsciiLetter(final String text) {
        for (int i = 0; i < text.length(); i++) {
            final char c = text.charAt(i);
            if (c >= 'a' && c <= 'z') {
                return true;
            }
        }
        return false;
    }

    private static Table table() {
        // The volatile field is read once. The lock is taken only while nothing is stored, and the
        // second check inside it stops a thread that waited on the lock from decoding again.
        final Table loaded = table;
        if (loaded != null) {
            return loaded;
        }
        synchronized (PinyinSearch.class) {
            if (table == null) {
                table = load();
            }
            return table;
        }
    }

    /** Decodes the resource; returns {@code null} when it is missing or unreadable. */
    private static Table load() {
        // Every failure path returns null: a missing resource, a wrong header, a bad syllable
        // count, or any IOException or RuntimeException. That includes the EOFException from a
        // truncated file.
        try (InputStream raw = PinyinSearch.class.getResourceAsStream(RESOURCE)) {
            if (raw == null) {
                MekaSuitPlus.LOGGER.warn("Pinyin table {} missing; the space search falls back to plain substring matching", RESOURCE);
                return null;
            }
            final DataInputStream in = new DataInputStream(raw);
            if (in.readInt() != MAGIC || in.readUnsignedShort() != VERSION) {
                MekaSuitPlus.LOGGER.warn("Pinyin table {} is not a version {} file; pinyin search off", RESOURCE, VERSION);
                return null;
            }

            // The layout after the header is a ushort range count, then for each range an int
            // first char value and a ushort length. Then comes one short id per covered character,
            // range after range. Last are a ushort syllable count and each syllable as a length
            // byte followed by that many ASCII bytes.
            final int rangeCount = in.readUnsignedShort();
            final int[] bases = new int[rangeCount];
            final int[] counts = new int[rangeCount];
            int total = 0;
            for (int i = 0; i < rangeCount; i++) {
                bases[i] = in.readInt();
                counts[i] = in.readUnsignedShort();
                total += counts[i];
            }

            // All ranges share one id array, so range i begins at the sum of the earlier counts;
            // syllableOf rebuilds that offset.
            final short[] ids = new short[total];
            int at = 0;
            for (int i = 0; i < rangeCount; i++) {
                for (int j = 0; j < counts[i]; j++) {
                    ids[at++] = in.readShort();
                }
            }

            final int syllableCount = in.readUnsignedShort();
            // Zero syllables is refused as well, since no id could then be looked up.
            if (syllableCount <= 0 || syllableCount > MAX_SYLLABLES) {
                MekaSuitPlus.LOGGER.warn("Pinyin table {} declares {} syllables; pinyin search off", RESOURCE, syllableCount);
                return null;
            }
            final String[] syllables = new String[syllableCount];
            for (int i = 0; i < syllableCount; i++) {
                final int length = in.readUnsignedByte();
                final byte[] text = new byte[length];
                in.readFully(text);
                syllables[i] = new String(text, StandardCharsets.US_ASCII);
            }
            return new Table(bases, counts, ids, syllables);
        } catch (final IOException | RuntimeException failure) {
            // A broken Hanzi table must never take the space menu down with it.
            MekaSuitPlus.LOGGER.warn("Pinyin table {} could not be read; pinyin search off", RESOURCE, failure);
            return null;
        }
    }

    /** The decoded table — block starts, block sizes, the id slab and the syllable strings. */
    private static final class Table {
        private final int[] bases;
        private final int[] counts;
        private final short[] ids;
        private final String[] syllables;

        Table(final int[] bases, final int[] counts, final short[] ids, final String[] syllables) {
            this.bases = bases;
            this.counts = counts;
            this.ids = ids;
            this.syllables = syllables;
        }

        /** The reading of {@code c}, or {@code null} when it has none. */
        String syllableOf(final char c) {
            // Example: with ranges (base 100, count 5) then (base 300, count 2), char 302 skips
            // the first range. The offset becomes 5 and its id is ids[5 + 2].
            int offset = 0;
            for (int i = 0; i < bases.length; i++) {
                // Ranges are tried in file order, and the first range containing c wins.
                final int index = c - bases[i];
                if (index >= 0 && index < counts[i]) {
                    // Ids are stored as signed shorts. Masking restores the range 0 to 65535, so
                    // the NO_READING sentinel compares equal.
                    final int id = ids[offset + index] & 0xFFFF;
                    return id == NO_READING ? null : syllables[id];
                }
                offset += counts[i];
            }
            return null;
        }
    }
}
