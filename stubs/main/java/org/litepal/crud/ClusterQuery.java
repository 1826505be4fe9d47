// Stand-in for LitePal 1.x's org.litepal.crud.ClusterQuery (not served by any registry): the query
// that DataSupport.where(...) starts, with an optional order and then find.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;
    private String orderBy;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /** An ORDER BY clause, such as "taskfinishdate desc". */
    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return find(modelClass, false);
    }

    public <T> List<T> find(Class<T> modelClass, boolean isEager) {
        return DataSupport.query(modelClass, DataSupport.whereClause(conditions),
                DataSupport.whereArgs(conditions), orderBy, isEager);
    }
}
