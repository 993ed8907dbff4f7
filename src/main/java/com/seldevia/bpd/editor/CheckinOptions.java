/*
 * Package-private value holder that pairs a check-in type code with user version label text, set
 * at construction.
 */
package com.seldevia.bpd.editor;

class CheckinOptions {
    int checkinType;
    String userVersionLabels;

    CheckinOptions(int aCheckinType, String someUserVersionLabels) {
        checkinType = aCheckinType;
        userVersionLabels = someUserVersionLabels;
    }

}
