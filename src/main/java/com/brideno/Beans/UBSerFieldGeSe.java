/*
 * Describes one input field of a bill form: id, label and type as strings, a max length, primary
 * and amount markers as ints, and a mandatory flag. The strings start as "", the ints as 0 and the
 * flag as false until a setter runs.
 */
package com.brideno.Beans;

/**
 * One input field of a utility bill form (UBGFL reply row).
 */
public class UBSerFieldGeSe {

    private String fieldId = "";
    private String fieldName = "";
    private String fieldType = "";
    private int maxlength;
    private int primaryField;
    private int amountField;
    private boolean mandatory;

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldType() {
        return fieldType;
    }

    public void setFieldType(String fieldType) {
        this.fieldType = fieldType;
    }

    public void setMaxlength(int maxlength) {
        this.maxlength = maxlength;
    }

    public void setPrimaryField(int primaryField) {
        this.primaryField = primaryField;
    }

    public void setAmountField(int amountField) {
        this.amountField = amountField;
    }

    /**
     * The flag is false by default, so a field counts as optional unless it is explicitly set
     * mandatory.
     */
    public boolean isMandatory() {
        return mandatory;
    }

    public void setMandatory(boolean mandatory) {
        this.mandatory = mandatory;
    }
}
