package com.telvovan.device.health.impl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The headband's energy estimate never falls below the resting rate of the wearer's sex. */
public class MetabolicCalculatorTest {

    @Test
    public void theRestingFloorUsesTheFormulaOfTheWearersSex() {
        MetabolicCalculator calculator = new MetabolicCalculator(); // 30 years, 60 kg, 1.8 m, at rest
        calculator.setSex(0);
        assertEquals((13.75 * 60 + 5 * 180 - 6.76 * 30 + 66) * 1.1 / 86400, calculator.computeEnergyRate(), 1e-9);
        calculator.setSex(1);
        assertEquals((9.56 * 60 + 1.85 * 180 - 4.68 * 30 + 665) * 1.1 / 86400, calculator.computeEnergyRate(), 1e-9);
    }
}
