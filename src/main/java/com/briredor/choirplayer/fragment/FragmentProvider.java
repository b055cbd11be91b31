/*
 * Lets a caller obtain a Fragment without naming its concrete class.
 */
package com.briredor.choirplayer.fragment;

import androidx.fragment.app.Fragment;

public interface FragmentProvider {

    Fragment createFragment();

}
