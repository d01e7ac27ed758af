/*
 * Holds one measurement: a comment, current, voltage, a dB text and two values derived from them.
 * The full constructor computes power as current times voltage and resistance as voltage over
 * current, so 2 and 12 give 24 and 6. Each setter changes only its own field and never recomputes
 * the others.
 */
package ru.pelraro.ams.bassport.item;

public class Zamer {
    private String komm;
    private double mA, mOm, mW, mV;
    private String mDb;

    public Zamer() {
    }

    public Zamer(String komm, double mA, double mV, String mDb) {
        this.komm = komm;
        this.mA = mA;
        this.mV = mV;
        // An empty dB string is stored as "0"; a null one throws NullPointerException on length().
        this.mDb = mDb.length() > 0 ? mDb : "0";
        this.mW = mA * mV;
        // This is double division, so zero current gives Infinity (or NaN when voltage is also
        // zero) instead of throwing.
        this.mOm = mV / mA;
    }

    public String getKomm() {
        return komm;
    }

    public void setKomm(String komm) {
        this.komm = komm;
    }

    public double getmA() {
        return mA;
    }

    public void setmA(double mA) {
        this.mA = mA;
    }

    public double getmW() {
        return mW;
    }

    public void setmW(double mW) {
        this.mW = mW;
    }

    public double getmOm() {
        return mOm;
    }

    public void setmOm(double mOm) {
        this.mOm = mOm;
    }

    public double getmV() {
        return mV;
    }

    public void setmV(double mV) {
        this.mV = mV;
    }

    public String getmDb() {
        return mDb;
    }

    public void setmDb(String mDb) {
        this.mDb = mDb;
    }
}
