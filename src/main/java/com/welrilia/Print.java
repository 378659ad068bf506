/*
 * Console logging helpers plus a builder for a fixed test packet. Each wr overload writes one line
 * to standard output, optionally prefixed by a bracketed tag; the array forms render each element
 * with Tool.IntToHex and print "null" in place of a null array. The getHexString variants build
 * the same text as the printing array forms but return it instead.
 */
package com.welrilia;

public class Print {

    public static void wr(String info) {
        System.out.println(info);
    }

    public static void wr(int info) {
        System.out.println(info);
    }

    public static void wr(boolean info) {
        System.out.println(info);
    }

    public static void wr(float info) {
        System.out.println(info);
    }

    /**
     * The tag is wrapped in brackets and followed by one space, so wr("a", "x") prints "[a] x".
     */
    public static void wr(String sign, String info) {
        System.out.println("[" + sign + "] " + info);
    }

    public static void wr(String sign, int info) {
        System.out.println("[" + sign + "] " + info);
    }

    public static void wr(String sign, float info) {
        System.out.println("[" + sign + "] " + info);
    }

    public static void wr(String sign, boolean info) {
        System.out.println("[" + sign + "] " + info);
    }

    /**
     * Unlike wr(String, int[]), the hex values are joined with no separator.
     */
    public static void wrln(String sign, int[] datas) {
        if (datas != null) {
            String s = "";
            for (int i = 0; i < datas.length; i++) {
                s += Tool.IntToHex(datas[i]);
            }
            System.out.println("[" + sign + "] " + s);
        } else {
            System.out.println("[" + sign + "] null");
        }
    }

    /**
     * Each value is preceded by a space, so the text after the tag starts with two spaces: the
     * tag's own one plus the first separator.
     */
    public static void wr(String sign, int[] datas) {
        if (datas != null) {
            String s = "";
            for (int i = 0; i < datas.length; i++) {
                s += " " + Tool.IntToHex(datas[i]);
            }
            System.out.println("[" + sign + "] " + s);
        } else {
            System.out.println("[" + sign + "] null");
        }
    }

    public static String getHexStringLine(String sign, int[] datas) {
        if (datas != null) {
            String s = "";
            for (int i = 0; i < datas.length; i++) {
                s += Tool.IntToHex(datas[i]);
            }
            return "[" + sign + "] " + s;
        } else {
            return "[" + sign + "] null";
        }
    }

    public static String getHexString(String sign, int[] datas) {
        if (datas != null) {
            String s = "";
            for (int i = 0; i < datas.length; i++) {
                s += " " + Tool.IntToHex(datas[i]);
            }
            return "[" + sign + "] " + s;
        } else {
            return "[" + sign + "] null";
        }
    }

    /**
     * Masking with 0xFF turns signed bytes into 0 to 255 before formatting, so (byte) -1 is
     * formatted as 255.
     */
    public static void wr(String sign, byte[] datas) {
        if (datas != null) {
            String s = "";
            for (int i = 0; i < datas.length; i++) {
                s += " " + Tool.IntToHex(datas[i] & 0xFF);
            }
            System.out.println("[" + sign + "] " + s);
        } else {
            System.out.println("[" + sign + "] null");
        }
    }


    /**
     * Builds a 489-entry packet: four fixed leading entries, a counting pattern, one untouched
     * zero at index 487, and a checksum in the last entry.
     */
    public static int[] GetDataPKG() {
        int pkgLen = 489;
        int[] pkg = new int[pkgLen];
        pkg[0] = 0x2A;                            //0   0x2A   (*)
        pkg[1] = 0x11;                            //1   0x11
        pkg[2] = 0xE4;                            //2   0xE4   (ä)       LEN
        pkg[3] = 0x01;                            //3   0x01   ()
        //数据段
        pkg[4 + 0] = 0;                                //4   0x00
        pkg[5 + 0] = 0;                                //5   0x00
        pkg[6 + 0] = 0;                                //6   0x00
        pkg[7 + 0] = 0;                                //7   0x00
        // Writes 0 to 254 into indices 7 to 261, starting over the zero already at index 7; the
        // next loop writes 0 to 224 into indices 262 to 486.
        for (int i = 0; i < 255; i++) {
            pkg[i + 7] = i;
        }
        for (int i = 0; i < 225; i++) {
            pkg[i + 7 + 255] = i;
        }
        //结尾
        int count = 0;
        // Sums every entry except the first and the last.
        for (int i = 1; i < pkg.length - 1; i++) {
            count = count + pkg[i];
        }
        // Since + binds tighter than &, this is (-count) & 0xFF, the byte that makes the summed
        // entries plus the checksum end in 0x00: a sum of 0x1234 gives 0xCC, and 0x34 + 0xCC =
        // 0x100.
        pkg[pkg.length - 1] = ~count + 1 & 0xFF; //CRC 求和、取反、加一、截取。
        return pkg;
    }


}
