/*
 * Maps each character of a string to at most one pinyin initial. ASCII is lower-cased, characters
 * in a fixed override table use their stored letter, and the rest are encoded to GBK and located
 * among ordered code regions. The override table is checked first, so it wins over the region
 * lookup even for characters inside the block. Anything that maps to nothing is copied through
 * unchanged, keeping the output the same length as the input.
 */
package com.brameria.hnmedical.widget.pinnedsection;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Turns Chinese text into pinyin initials for grouping and searching, e.g. "上海市" gives "shs".
 * <p>
 * Compact on purpose (no pinyin library is available): it gives the initial letter of each
 * character, not whole syllables. The 3755 common characters (GB2312 level 1) are stored in pinyin
 * order, so the region of a character's GBK code tells its initial; a short table covers the
 * place-name characters outside that block and readings that differ in city names (重庆). Letters
 * come back in lower case, other characters ('*', '%', digits) unchanged, so a marker prefix stays
 * the first character.
 */
public class CharacterParser {

    /** First GBK code of each initial's region, in order; the last entry ends the level-1 block. */
    private static final int[] REGION_START = {
            0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1, 0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC,
            0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6, 0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9,
            0xD4D1, 0xD7FA};
    /** Initial of each region above (no i, u, v: no syllable starts with them). */
    private static final char[] REGION_LETTER = "abcdefghjklmnopqrstwxyz".toCharArray();

    /** Characters outside the level-1 block, or read otherwise in place names. */
    private static final Map<Character, Character> EXTRA = new HashMap<Character, Character>();

    static {
        // Each entry is one character followed by its initial; only charAt(0) and charAt(1) are
        // read, so every entry must be exactly those two characters.
        String[] pairs = {"重c", "衢q", "亳b", "濮p", "漯l", "圳z", "莞g", "儋d", "泸l", "婺w", "醴l",
                "汨m", "耒l", "邳p", "沭s", "溧l", "嵊s", "阆l", "荥x", "滕t", "兖y", "涿z", "蕲q",
                "歙s", "濉s", "邛q", "郫p", "崂l", "岷m", "犍q", "泗s", "鄯s", "琊y", "朐q", "盱x",
                "眙y", "邗h", "颍y", "砀d", "枞z", "旌j", "泾j", "岑c", "邕y", "秭z", "湄m", "黟y"};
        for (String p : pairs) {
            EXTRA.put(p.charAt(0), p.charAt(1));
        }
    }

    /**
     * Returns the text with each Chinese character replaced by its pinyin initial (lower case) and
     * every other character lower-cased; characters it cannot place are kept as they are. No text
     * (a user without a nickname) gives "#", so callers can always take the first character.
     */
    public String getSelling(String chs) {
        // Returning a non-empty marker keeps callers that read charAt(0) from failing on a missing
        // name.
        if (chs == null || chs.isEmpty()) {
            return "#";
        }
        StringBuilder sb = new StringBuilder(chs.length());
        for (int i = 0; i < chs.length(); i++) {
            char c = chs.charAt(i);
            // Anything below 0x80 is ASCII and has no two-byte GBK code, so it skips both lookups.
            if (c < 0x80) {
                sb.append(Character.toLowerCase(c));
                continue;
            }
            Character extra = EXTRA.get(c);
            if (extra != null) {
                sb.append(extra.charValue());
                continue;
            }
            // A zero result means no region matched, and the original character is kept in its
            // place.
            char letter = initialOf(c);
            sb.append(letter != 0 ? letter : c);
        }
        return sb.toString();
    }

    /** Initial of a level-1 character from its GBK code, or 0 when it has none. */
    private char initialOf(char c) {
        byte[] bytes;
        try {
            bytes = String.valueOf(c).getBytes("GBK");
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
        // Only two-byte GBK codes can fall inside the regions, so a result of any other length is
        // rejected.
        if (bytes.length != 2) {
            return 0;
        }
        // Masking with 0xFF undoes Java's signed bytes, so the lead byte forms the high half of an
        // unsigned 16-bit code.
        int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
        // Region i runs from REGION_START[i] up to but not including REGION_START[i + 1], so the
        // 23 letters need 24 starts. A code at or beyond the last start matches no region and
        // yields 0.
        for (int i = 0; i < REGION_LETTER.length; i++) {
            if (code >= REGION_START[i] && code < REGION_START[i + 1]) {
                return REGION_LETTER[i];
            }
        }
        return 0;
    }
}
