/*
 * Functional interface that maps one BigDecimal to another, so it can be written as a lambda.
 */
package com.ixdavo.samkoonyun.presenter;

import java.math.BigDecimal;

@FunctionalInterface
public interface Scale {
    BigDecimal getScale(BigDecimal val);
}
