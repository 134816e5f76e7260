package com.talletia.zdm.engine.tree.listener;

import com.talletia.zdm.framework.syncml.Item;

import java.util.List;

/**
 * get Action listener
 */
public interface ActionListener {

    /**
     * read data from node
     * 
     * @param uri
     *            path
     * @param type
     *            action type
     * @param items
     *            item result
     */
    int actionPerformed(String uri, int type, List<Item> items);

}
