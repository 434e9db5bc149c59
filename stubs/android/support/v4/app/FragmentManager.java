// Stand-in for the support library's FragmentManager and its transaction, handing on to the framework's.
package android.support.v4.app;

import android.app.FragmentTransaction;

/**
 * Offers only find-by-id and add, replace and commit; each transaction runs on framework
 * fragments, and commit returns the framework's result.
 */
public class FragmentManager {
    final android.app.FragmentManager framework;

    FragmentManager(android.app.FragmentManager framework) { this.framework = framework; }

    public Fragment findFragmentById(int id) { return (Fragment) framework.findFragmentById(id); }

    public Transaction beginTransaction() { return new Transaction(framework.beginTransaction()); }

    public final class Transaction {
        final FragmentTransaction transaction;

        Transaction(FragmentTransaction transaction) { this.transaction = transaction; }

        /** Adds the fragment to the container. */
        public Transaction add(int containerId, Fragment fragment) { transaction.add(containerId, fragment); return this; }

        /** Puts the fragment in place of the one shown in the container. */
        public Transaction replace(int containerId, Fragment fragment) { transaction.replace(containerId, fragment); return this; }

        public int commit() { return transaction.commit(); }
    }
}
