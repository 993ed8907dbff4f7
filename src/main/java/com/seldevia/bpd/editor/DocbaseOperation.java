package com.seldevia.bpd.editor;

/**
 * This enum lists the different possible docbase operations the
 * user can perform from within the editor.
 * It also provides a facility to add options to the operation.
 * i.e setOptions, getOptions.
 */

enum DocbaseOperation {
    
    SAVE,
    SAVE_AS,
    CHECKIN,
    CHECKOUT,
    CANCEL_CHECKOUT;

    /**
     * Constants are shared instances, so these options persist across every use until reset.
     */
    Object options = null;
    
    public Object getOptions() {
        return options;
    }

    public void setOptions(Object options) {
        this.options = options;
    }
};
