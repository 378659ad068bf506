/*
 * Holds a set of on/off flags and a sample frequency, all chosen once in the constructor by
 * comparing a key against three fixed strings. The flags belong to each instance, but
 * SampleFrequence is static, so every instance reports the value set by the most recently
 * constructed instance whose key matched. Callers read the results through get_SampleFrequence(),
 * getPower_sourcedata() and the numbered getPower_001() to getPower_033() accessors; nothing in
 * the class changes a flag after construction.
 */
package com.welrilia;

class Power {
    /**
     * Static and package-visible, so it is shared by all instances and writable by any class in
     * the package; a constructor whose key matches nothing leaves it at its previous value, 0 if
     * it was never set.
     */
    static int SampleFrequence = 0;
    /**
     * Every flag starts false, so any flag a constructor branch does not set stays off.
     */
    private boolean _power_sourcedata = false;
    private boolean _power_data001 = false;
    private boolean _power_data002 = false;
    private boolean _power_data003 = false;
    private boolean _power_data004 = false;
    private boolean _power_data005 = false;
    private boolean _power_data006 = false;
    private boolean _power_data007 = false;
    private boolean _power_data008 = false;
    private boolean _power_data009 = false;
    private boolean _power_data010 = false;
    private boolean _power_data011 = false;
    private boolean _power_data012 = false;
    private boolean _power_data013 = false;
    private boolean _power_data014 = false;
    private boolean _power_data015 = false;
    private boolean _power_data016 = false;
    private boolean _power_data017 = false;
    private boolean _power_data018 = false;
    private boolean _power_data019 = false;
    private boolean _power_data020 = false;
    private boolean _power_data021 = false;
    private boolean _power_data022 = false;
    private boolean _power_data023 = false;
    private boolean _power_data024 = false;
    private boolean _power_data025 = false;
    private boolean _power_data026 = false;
    private boolean _power_data027 = false;
    private boolean _power_data028 = false;
    private boolean _power_data029 = false;
    private boolean _power_data030 = false;
    private boolean _power_data031 = false;
    private boolean _power_data032 = false;
    private boolean _power_data033 = false;

    /**
     * At most one branch runs, since the key is compared with equals against each fixed string in
     * turn; a null or unmatched key runs none of them, and calling equals on the literal means a
     * null key does not throw.
     */
    Power(String key) {
        // First key: sample frequency 6 and all 34 flags on, _power_sourcedata included.
        if ("LICENSE_KEY_PLACEHOLDER_1".equals(key)) {
            SampleFrequence = 6;
            _power_sourcedata = true;
            _power_data001 = true;
            _power_data002 = true;
            _power_data003 = true;
            _power_data004 = true;
            _power_data005 = true;
            _power_data006 = true;
            _power_data007 = true;
            _power_data008 = true;
            _power_data009 = true;
            _power_data010 = true;
            _power_data011 = true;
            _power_data012 = true;
            _power_data013 = true;
            _power_data014 = true;
            _power_data015 = true;
            _power_data016 = true;
            _power_data017 = true;
            _power_data018 = true;
            _power_data019 = true;
            _power_data020 = true;
            _power_data021 = true;
            _power_data022 = true;
            _power_data023 = true;
            _power_data024 = true;
            _power_data025 = true;
            _power_data026 = true;
            _power_data027 = true;
            _power_data028 = true;
            _power_data029 = true;
            _power_data030 = true;
            _power_data031 = true;
            _power_data032 = true;
            _power_data033 = true;
        } else if ("LICENSE_KEY_PLACEHOLDER_2".equals(key)) {
            // Second key: the same 34 flags on, but sample frequency 0.
            SampleFrequence = 0;
            _power_sourcedata = true;
            _power_data001 = true;
            _power_data002 = true;
            _power_data003 = true;
            _power_data004 = true;
            _power_data005 = true;
            _power_data006 = true;
            _power_data007 = true;
            _power_data008 = true;
            _power_data009 = true;
            _power_data010 = true;
            _power_data011 = true;
            _power_data012 = true;
            _power_data013 = true;
            _power_data014 = true;
            _power_data015 = true;
            _power_data016 = true;
            _power_data017 = true;
            _power_data018 = true;
            _power_data019 = true;
            _power_data020 = true;
            _power_data021 = true;
            _power_data022 = true;
            _power_data023 = true;
            _power_data024 = true;
            _power_data025 = true;
            _power_data026 = true;
            _power_data027 = true;
            _power_data028 = true;
            _power_data029 = true;
            _power_data030 = true;
            _power_data031 = true;
            _power_data032 = true;
            _power_data033 = true;
        } else if ("LICENSE_KEY_PLACEHOLDER_3".equals(key)) {
            // Third key: sample frequency 0 and only 11 of the numbered flags on;
            // _power_sourcedata stays false.
            SampleFrequence = 0;
            _power_data001 = true;
            _power_data007 = true;
            _power_data008 = true;
            _power_data011 = true;
            _power_data014 = true;
            _power_data015 = true;
            _power_data019 = true;
            _power_data021 = true;
            _power_data022 = true;
            _power_data023 = true;
            _power_data025 = true;
        }
    }

    /**
     * Reads the static field, so the result can change when another instance is constructed later.
     */
    int get_SampleFrequence() {
        return SampleFrequence;
    }

    /**
     * A flag is true only when the key matched a branch that set it; for an unmatched key every
     * getter returns false.
     */
    boolean getPower_sourcedata() {
        return _power_sourcedata;
    }

    /**
     * getPower_001 through getPower_033 map one-to-one by number to _power_data001 through
     * _power_data033.
     */
    boolean getPower_001() {
        return _power_data001;
    }

    boolean getPower_002() {
        return _power_data002;
    }

    boolean getPower_003() {
        return _power_data003;
    }

    boolean getPower_004() {
        return _power_data004;
    }

    boolean getPower_005() {
        return _power_data005;
    }

    boolean getPower_006() {
        return _power_data006;
    }

    boolean getPower_007() {
        return _power_data007;
    }

    boolean getPower_008() {
        return _power_data008;
    }

    boolean getPower_009() {
        return _power_data009;
    }

    boolean getPower_010() {
        return _power_data010;
    }

    boolean getPower_011() {
        return _power_data011;
    }

    boolean getPower_012() {
        return _power_data012;
    }

    boolean getPower_013() {
        return _power_data013;
    }

    boolean getPower_014() {
        return _power_data014;
    }

    boolean getPower_015() {
        return _power_data015;
    }

    boolean getPower_016() {
        return _power_data016;
    }

    boolean getPower_017() {
        return _power_data017;
    }

    boolean getPower_018() {
        return _power_data018;
    }

    boolean getPower_019() {
        return _power_data019;
    }

    boolean getPower_020() {
        return _power_data020;
    }

    boolean getPower_021() {
        return _power_data021;
    }

    boolean getPower_022() {
        return _power_data022;
    }

    boolean getPower_023() {
        return _power_data023;
    }

    boolean getPower_024() {
        return _power_data024;
    }

    boolean getPower_025() {
        return _power_data025;
    }

    boolean getPower_026() {
        return _power_data026;
    }

    boolean getPower_027() {
        return _power_data027;
    }

    boolean getPower_028() {
        return _power_data028;
    }

    boolean getPower_029() {
        return _power_data029;
    }

    boolean getPower_030() {
        return _power_data030;
    }

    boolean getPower_031() {
        return _power_data031;
    }

    boolean getPower_032() {
        return _power_data032;
    }

    boolean getPower_033() {
        return _power_data033;
    }

}
