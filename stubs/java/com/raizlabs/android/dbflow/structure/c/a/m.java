// Stand-in for the DB library (DBFlow 3.x), written from the app's calls: the minified name of
// Transaction. a_2 is its Builder, b_2 its error callback.
package com.raizlabs.android.dbflow.structure.c.a;

import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

public class m extends Transaction {
    public m(Transaction.Builder builder) {
        super(builder);
    }

    public interface b_2 {
        void a(m transaction, Throwable error);
    }

    public static class a_2 extends Transaction.Builder {
        public a_2(ITransaction transaction, com.raizlabs.android.dbflow.config.b_2 database) {
            super(transaction, database);
        }

        public a_2 a(Transaction.Success success) {
            success(success);
            return this;
        }

        public a_2 a(b_2 error) {
            this.error = error;
            return this;
        }
    }
}
