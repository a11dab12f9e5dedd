package com.quabenia.starnetapp.swipelistview;

/**
 * Main class that deal with creating the menus for every item via a {@link SwipeMenu}.
 * 
 */
public interface SwipeMenuCreator {
    /**
     * Create the menu for each item. Add the items that you want to have in your final menu.
     * 
     * @param menu
     *            The menu that you have to fill.
     */
    void create(SwipeMenu menu);
}
