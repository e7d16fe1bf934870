/*
 * The value getType returns is what a delegate's isForViewType may test.
 */
package com.calroria.library.base;

/**
 * A row of a list with several kinds of rows: its type picks the delegate that shows it.
 */
public interface BaseRvBean {
    int getType();
}
