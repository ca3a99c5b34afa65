// Stand-in for TableFixHeaders' BaseTableAdapter: the base class the app's table adapters extend.
package com.inqbarna.tablefixheaders.adapters;

public abstract class BaseTableAdapter implements TableAdapter {
}
