/*
 * Plain holder that pairs an int id with a string number; id is 0 and the number is null until
 * set.
 */
package com.renrotec.bandhan.utils;

public class MCAclass {

    int id;
    String mcaNumber;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMcaNumber() {
        return mcaNumber;
    }

    public void setMcaNumber(String mcaNumber) {
        this.mcaNumber = mcaNumber;
    }
}
