/*
 * A model with no module and no performer: both names are null.
 */
package com.seldevia.bpd.model;

public class TimerSelectOneModuleConfigModel extends TimerModuleConfigModel
{
    public String getModuleName()
    {
        return null;
    }

    public String getPerformerName()
    {
        return null;
    }

}
