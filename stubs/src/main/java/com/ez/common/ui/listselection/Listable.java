// Stand-in for the host client: an entry of a selection list, shown by its toString().
package com.ez.common.ui.listselection;

public interface Listable {
}
