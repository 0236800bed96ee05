package com.selbenex.cagriyoneticisi;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * This adapter divides the list into sections which can independently supply views.
 */
public abstract class SectionListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Cached row counts
     */
    private int[] rowCounts;
    /**
     * Cached section rows
     */
    private SparseArray<int[]> sectionRows = new SparseArray<int[]>();

    /**
     * Calls the abstract getSectionCount and getRowCount before subclass fields are initialised,
     * so those counts must not depend on subclass state.
     */
    public SectionListAdapter() {
        // update the row counts
        updateRowCount();
    }

    /**
     * Records the row count of each section.
     */
    private void updateRowCount() {
        // get the number of sections
        int sectionCount = getSectionCount();

        // create the section row count array if required
        if (rowCounts == null || rowCounts.length != sectionCount) {
            // The array is reused when the section count has not changed.
            rowCounts = new int[sectionCount];
        }

        // fill the row count cache
        for (int i = 0; i < sectionCount; i++) {
            rowCounts[i] = getRowCount(i);
        }
    }

    /**
     * Returns the section and row index for the specified list position.
     *
     * @param position the position in the list
     * @return an array consisting of the section index and the row index
     */
    private int[] getSectionRow(int position) {
        // check if the section / row is already cached
        int[] sectionRow = sectionRows.get(position);
        // Mappings stay cached until notifyDataSetChanged, which must follow any change to section
        // or row counts or positions resolve to stale sections.
        if (sectionRow == null) {
            int p = position;

            // determine the section & row from the position
            int sectionCount = getSectionCount();
            // With row counts {2, 3}, position 3 becomes 3 - 2 = 1 in section 1, giving {1, 1}.
            for (int i = 0; i < sectionCount; i++) {
                int rowCount = rowCounts[i];
                if (p < rowCount) {
                    // found the section / row
                    sectionRow = new int[] { i, p };
                    break;
                } else {
                    // decrease the position by the section row count
                    p = p - rowCount;
                }
            }

            // Positions past the last row map to {-1, -1}, and that result is cached too;
            // callbacks then receive section -1.
            if (sectionRow == null) {
                sectionRow = new int[] { -1, -1 };
            }

            sectionRows.put(position, sectionRow);
        }

        return sectionRow;
    }

    /**
     * The cache is cleared and recounted before super, because super makes the list ask for views
     * again with the new mapping.
     */
    @Override
    public void notifyDataSetChanged() {
        // we must clear the section row cache
        sectionRows.clear();
        // update the row counts
        updateRowCount();
        // notify the system of the change
        super.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // Counts are read live here, whereas position mapping uses the cached rowCounts; the two
        // can differ until notifyDataSetChanged.
        int count = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            count += getRowCount(i);
        }
        return count;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per section, which matches getItemViewType returning the section index.
        return getSectionCount();
    }

    @Override
    public final Object getItem(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItem(sectionRow[0], sectionRow[1]);
    }

    /**
     * Gets the data for an item in the section adapter.
     *
     * @param section the section
     * @param row     the row
     * @return the object at the row in the section
     */
    public Object getItem(int section, int row) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemId(sectionRow[0], sectionRow[1]);
    }

    /**
     * Gets the row id of the item in the section adapter.
     *
     * @param section the section
     * @param row     the row
     * @return the id of the item
     */
    public long getItemId(int section, int row) {
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        int[] sectionRow = getSectionRow(position);
        return getItemViewType(sectionRow[0], sectionRow[1]);
    }

    /**
     * Gets the view type for an item in the section adapter.
     *
     * @param section the section
     * @param row     the row
     * @return the view type for the row in the section
     */
    public int getItemViewType(int section, int row) {
        // Out-of-range sections give -1, the adapter value for a view type that is not recycled.
        return section < 0 || section >= getSectionCount() ? -1 : section;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getView(sectionRow[0], sectionRow[1], convertView, parent);
    }

    @Override
    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
        int[] sectionRow = getSectionRow(position);
        return getDropDownView(sectionRow[0], sectionRow[1], convertView, parent);
    }

    public View getDropDownView(int section, int row, View convertView, ViewGroup parent) {
        // Returns convertView as given, which may be null.
        return convertView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int[] sectionRow = getSectionRow(position);
        onItemClick(adapterView, view, sectionRow[0], sectionRow[1], id);
    }

    /**
     * Called when an item in the section adapter is clicked.
     *
     * @param adapterView the parent adapter view
     * @param view        the view for this row in the section
     * @param section     the section
     * @param row         the row
     * @param id          the row id of the item in the section
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        int[] sectionRow = getSectionRow(position);
        return onItemLongClick(adapterView, view, sectionRow[0], sectionRow[1], id);
    }

    /**
     * Called when an item in the section adapter is long-clicked.
     *
     * @param adapterView the parent adapter view
     * @param view        the view for this row in the section
     * @param section     the section
     * @param row         the row
     * @param id          the row id of the item in the section
     * @return true if this callback consumed the click event, otherwise false
     */
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int section, int row, long id) {
        return false;
    }

    @Override
    public final boolean isEnabled(int position) {
        int[] sectionRow = getSectionRow(position);
        return isEnabled(sectionRow[0], sectionRow[1]);
    }

    /**
     * Checks if a row in a section is enabled.
     *
     * @param section the section
     * @param row     the row
     * @return true if the row in this section is enabled, otherwise false
     */
    public boolean isEnabled(int section, int row) {
        return true;
    }

    /**
     * Gets the view for a row in the section adapter.
     *
     * @param section     the section
     * @param row         the row
     * @param convertView the convert view
     * @param parent      the parent
     * @return the view for the row
     */
    public abstract View getView(int section, int row, View convertView, ViewGroup parent);

    /**
     * Gets the number of rows in the specified section.
     *
     * @param section the section index
     * @return the number of rows in the section
     */
    public abstract int getRowCount(int section);

    /**
     * Gets the number of sections in this adapter.
     *
     * @return the number of sections in this adapter
     */
    public abstract int getSectionCount();

}
