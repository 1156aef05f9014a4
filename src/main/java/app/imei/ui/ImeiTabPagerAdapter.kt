package app.imei.ui

import android.util.SparseArray
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.billing2.Tab1Fragment
import app.billing2.Tab2Fragment
import app.billing2.Tab3Fragment
import app.billing2.Tab4Fragment
import java.lang.ref.WeakReference

class ImeiTabPagerAdapter(fm: FragmentManager, private val count: Int) :
    FragmentPagerAdapter(fm) {

    /**
     * Weak references keep this cache from holding fragments alive after the FragmentManager
     * releases them.
     */
    val registeredFragments: SparseArray<WeakReference<Fragment>> = SparseArray()

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        // Dropping the entry stops this position from pointing at a destroyed fragment.
        registeredFragments.remove(position)

        super.destroyItem(container, position, item)
    }

    override fun getCount(): Int {
        return count
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Super may return a fragment the manager already holds instead of calling getItem; it is
        // recorded either way.
        val frag = super.instantiateItem(container, position) as Fragment
        registeredFragments.put(position, WeakReference(frag))

        return frag
    }

    override fun getItem(position: Int): Fragment {
        when (position) {
            0 -> return Tab1Fragment()
            1 -> return Tab2Fragment()
            2 -> return Tab3Fragment()
            3 -> return Tab4Fragment()
        }

        // Any position outside 0..3 falls back to the first tab.
        return Tab1Fragment()
    }
}
