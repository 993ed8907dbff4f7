/*
 * Pairs a MappingParam with an inUse flag; the one-argument constructor leaves the flag false.
 */
package com.seldevia.bpd.editor.panel;

import com.seldevia.bpd.editor.panel.mapper.MappingParam;

class UDefNode {
    MappingParam mappingParam = null;
    boolean inUse = false;

    /**
     * Fields stay package-private, so same-package code may change them after construction.
     */
    UDefNode(MappingParam param) {
        mappingParam = param;
    }

    UDefNode(MappingParam mappingParam, boolean inUse) {
        this.mappingParam = mappingParam;
        this.inUse = inUse;
    }

    MappingParam getMappingParam() {
        return mappingParam;
    }

    boolean isInUse() {
        return inUse;
    }
}
