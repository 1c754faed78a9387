/*
 * Callback for a delete request on the list item at a position.
 */
package com.brimedex.doctor.common.inter;

public interface OnItemContactsListener {
    void onDelete(int position);
}
