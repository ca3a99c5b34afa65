/*
 * Holds one activation choice: a box type, a connection and a language, each stored as an id
 * string and a name string. Each setter overwrites its field and each getter returns it without
 * checks, so unset values read as null.
 */
package com.brideno.register;

public class ActivationDetails {

    /**
     * The fields are package-private, so classes in this package can reach them without the
     * accessors.
     */
    String box_id;
    String box_name;
    String connection_id;
    String connection_name;
    String languange_id;
    String languange_name;

    public void setBoxTypeId(String id) {

        box_id = id;
    }

    public String getBoxTypeId() {

        return box_id;
    }

    public void setBoxTypeName(String name) {

        box_name = name;
    }

    public String getBoxTypeName() {

        return box_name;
    }

    public void setConnectionId(String id) {

        connection_id = id;
    }

    public String getConnectionId() {

        return connection_id;
    }

    public void setConnectionName(String name) {

        connection_name = name;
    }

    public String getConnectionName() {

        return connection_name;
    }

    public void setLanguangeId(String id) {

        languange_id = id;
    }

    public String getLanguangeId() {

        return languange_id;
    }

    public void setLanguangeName(String name) {

        languange_name = name;
    }

    public String getLanguangeName() {

        return languange_name;
    }
}
