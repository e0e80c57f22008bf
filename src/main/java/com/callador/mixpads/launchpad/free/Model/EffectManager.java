/*
 * Owns one instance of each of four effects, kept in a list whose index is the effect number used
 * by both setters. addEffectsToEngine hands the effects to a MADEngine in list order, and later
 * value and on/off changes go to those same objects. The panel's x and y are clamped into -1..1
 * and mapped onto each effect's own range, linearly or on an exponential scale.
 */
package com.callador.mixpads.launchpad.free.Model;

import java.util.ArrayList;

import ru.roman.superpoweredengine.MADEffects.MADEchoEffect;
import ru.roman.superpoweredengine.MADEffects.MADEffect;
import ru.roman.superpoweredengine.MADEffects.MADFilterEffect;
import ru.roman.superpoweredengine.MADEffects.MADFlangerEffect;
import ru.roman.superpoweredengine.MADEffects.MADReverbEffect;
import ru.roman.superpoweredengine.MADEngine;

/**
 * Effect n belongs to the FX button fx_btn_n: 0 Filter, 1 Echo, 2 Flanger, 3 Reverb. The FX panel
 * gives x and y in -1..1; each effect is on only while the panel is held.
 */
public class EffectManager {

    private MADFilterEffect filter;
    private MADEchoEffect echo;
    private MADFlangerEffect flanger;
    private MADReverbEffect reverb;
    private ArrayList<MADEffect> effects;

    public EffectManager() {
        filter = new MADFilterEffect();
        echo = new MADEchoEffect();
        flanger = new MADFlangerEffect();
        reverb = new MADReverbEffect();
        effects = new ArrayList<>();
        effects.add(filter);
        effects.add(echo);
        effects.add(flanger);
        effects.add(reverb);
        // Every effect starts at the centre of the panel, x = y = 0: e.g. echo delay 0.525, echo
        // feedback 0.475, filter resonance 5.25, reverb room size and mix 0.5.
        for (int i = 0; i < effects.size(); i++) setEffectValueWithNum(i, 0, 0);
    }

    public void addEffectsToEngine(MADEngine engine) {
        for (MADEffect effect : effects) engine.addEffect(effect);
    }

    public void setEffectValueWithNum(int num, float x, float y) {
        // Numbers outside 0..3 change nothing.
        switch (num) {
            case 0:
                // Cutoff sweeps 20 Hz..20 kHz evenly in octaves, about 630 Hz in the middle.
                filter.setFrequency((float) (20 * Math.pow(1000, unit(x))));
                filter.setResonance(range(y, 0.5f, 10));
                break;
            case 1:
                echo.setDelay(range(x, 0.05f, 1));
                echo.setFeedback(range(y, 0, 0.95f));
                break;
            case 2:
                // Exponential from 0.1 at x = -1 to 5 at x = 1, about 0.71 at the centre.
                flanger.setRate((float) (0.1 * Math.pow(50, unit(x))));
                flanger.setDepth(unit(y));
                break;
            case 3:
                reverb.setRoomSize(unit(x));
                reverb.setMix(unit(y));
                break;
        }
    }

    public void enableEffectWithNum(int num, boolean on) {
        // Out-of-range numbers are ignored instead of throwing.
        if (num >= 0 && num < effects.size()) effects.get(num).setEnabled(on);
    }

    /**
     * Maps -1..1 onto 0..1, e.g. 0 gives 0.5.
     */
    private static float unit(float value) {
        // Values are clamped first, so 2 counts as 1 and -3 as -1.
        return (Math.max(-1, Math.min(1, value)) + 1) / 2;
    }

    /**
     * Linear: range(0.5, 0, 0.95) = 0.75 * 0.95 = 0.7125.
     */
    private static float range(float value, float min, float max) {
        return min + unit(value) * (max - min);
    }
}
