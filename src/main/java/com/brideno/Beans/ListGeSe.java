/*
 * List entry with an int id and a name; the two scheme fields can be set, but this class has no
 * getter for either.
 */
package com.brideno.Beans;

public class ListGeSe {

    private int Id;
    private String Name;
    private String SchemeId;
    private String SchemeName;

    public int getId() { return Id; }
    public void setId(int Id) { this.Id = Id; }
    public String getName() { return Name; }
    public void setName(String Name) { this.Name = Name; }
    public void setSchemeId(String SchemeId) { this.SchemeId = SchemeId; }
    public void setSchemeName(String SchemeName) { this.SchemeName = SchemeName; }
}
