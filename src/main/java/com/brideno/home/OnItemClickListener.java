package com.brideno.home;

public interface OnItemClickListener {
    /**
     * Interface for receiving click events from cells.
     *
     * @param position Position of the item clicked
     */
    void onItemClick(int position);
    /**
     * Second overload. HomeFragment implements it as empty, and HomeMenuAdapter never calls it.
     */
    void onItemClick(long id, String tag, int status);
}
