package fob.vtr.layouts;

import android.support.v4.app.FragmentActivity;

/**
 * Base type for screens built on FragmentActivity; GlobalEventListener takes it as an error
 * source.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
}
