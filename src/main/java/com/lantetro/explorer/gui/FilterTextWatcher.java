/*
 * Filters the file list as the user types. Only afterTextChanged acts: it passes the whole current
 * text to the adapter's Filter, while the other two callbacks do nothing.
 */
package com.lantetro.explorer.gui;

import android.text.Editable;
import android.text.TextWatcher;

final class FilterTextWatcher implements TextWatcher {

    final LanteTroExplorer explorer;

    FilterTextWatcher(final LanteTroExplorer explorer) {
        this.explorer = explorer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
        // left empty intentionally
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void afterTextChanged(final Editable s) {
        // With no filter field present, the list view's own text filter is cleared instead of
        // filtering the adapter.
        if (explorer.filterEdit == null) {
            explorer.fileListView.clearTextFilter();
        } else {
            // When there is no adapter yet, typing changes nothing.
            if (explorer.fileAdapter != null) {
                explorer.fileAdapter.getFilter().filter(s.toString());
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
        // left empty intentionally
    }
}
