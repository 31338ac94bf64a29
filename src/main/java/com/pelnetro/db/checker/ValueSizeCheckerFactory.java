/*
 * Returns a new OracleValueSizeChecker on each call to getChecker.
 */
package com.pelnetro.db.checker;

public class ValueSizeCheckerFactory {
    public ValueSizeChecker getChecker(){
        ValueSizeChecker checker = new OracleValueSizeChecker();
        return checker;
    }
}
