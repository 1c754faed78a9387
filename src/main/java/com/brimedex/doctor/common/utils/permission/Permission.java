/*
 * Immutable pair of a permission name and whether it was granted. Two instances are equal only
 * when both fields match, and hashCode mixes the same two fields to stay consistent with equals.
 */
package com.brimedex.doctor.common.utils.permission;

/**
 * A holder for a granted or denied permission.
 */
public class Permission {

    /**
     * Name of the permission.
     */
    public final String name;

    /**
     * Indicates if the permission is granted.
     */
    public final boolean granted;


    public Permission(String name, boolean granted) {
        this.name = name;
        this.granted = granted;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Permission that = (Permission) o;

        if (granted != that.granted) return false;
        // equals and hashCode both need a non-null name.
        return name.equals(that.name);

    }


    @Override
    public int hashCode() {
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        return result;
    }


    @Override
    public String toString() {
        return "Permission{" +
                "name='" + name + '\'' +
                ", granted=" + granted +
                '}';
    }
}
