package com.brideno.Beans;

/**
 * One telecom circle of the plan browser (GCRL reply row, CIRNM).
 */
public class CircleListGeSe {

    private String circleName = "";

    public String getCircleName() {
        return circleName;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }
}
