/*
 * Holds two values, either of which may be null, and compares them by value. hashCode XORs the two
 * hashes and counts null as 0. So Pair(a, b) and Pair(b, a) hash alike though they are unequal,
 * and Pair(x, x) hashes to 0.
 */
package app.util;

import androidx.annotation.Nullable;
import androidx.core.util.ObjectsCompat;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(@Nullable Object o) {
        // A null argument fails the instanceof test and yields false.
        if (!(o instanceof Pair)) {
            return false;
        } else {
            Pair p = (Pair) o;
            return ObjectsCompat.equals(p.first, this.first) && ObjectsCompat.equals(p.second, this.second);
        }
    }

    @Override
    public int hashCode() {
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
    }


    @Override
    public String toString() {
        return "Pair{" + this.first + " " + this.second + "}";
    }


}
