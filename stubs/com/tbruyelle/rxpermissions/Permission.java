package com.tbruyelle.rxpermissions;

/**
 * Stand-in for RxPermissions' Permission (com.tbruyelle.rxpermissions), which no registry serves:
 * one permission's result. The app reads the granted flag both as granted and as b.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean b;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted) {
        this(name, granted, false);
    }

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.b = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + '}';
    }
}
