/*
 * Pairs a next activity with the packages passed to it. The packages are held in a HashSet, so a
 * package equal to one already added is kept once, and getPackages returns them in no defined
 * order.
 */
package com.seldevia.bpd.export.model;

import java.util.HashSet;
import java.util.Set;

public class ConnectionInformation
{
    private ActivityDescription nextActivity;

    private Set packages;

    public ConnectionInformation()
    {
        this.packages = new HashSet();
    }

    public ActivityDescription getNextActivityDescripton()
    {
        return this.nextActivity;
    }

    public void setNextActivityDescription(ActivityDescription nextActivity)
    {
        this.nextActivity = nextActivity;
    }

    public void addPackage(PackageDescription packageObj)
    {
        packages.add(packageObj);
    }

    public PackageDescription[] getPackages()
    {
        PackageDescription[] packagesArray = new PackageDescription[packages
                .size()];

        return (PackageDescription[]) packages.toArray(packagesArray);
    }
}
