/*
 * Counts an idle period down by dT on each call and names the next strategy: run for the hero, or
 * walk once three seconds pass.
 */
package ru.selvilin.gameobjects.ArtInt.strategies;

import com.badlogic.gdx.math.Vector2;

import ru.selvilin.gameobjects.hero.Hero;

/**
 * Простой управленец покоя, после которого объект бежит за игроком или исследует мир
 */
public class StrategyIdle extends Strategy {
    private final float IDLE_TIME = 3.0f;
    private final float MIN_IDLE_TIME = 1.0f;
    private float idleTime;

    protected StrategyIdle() {
        idleTime = IDLE_TIME;
    }

    @Override
    public StrategyResult Update(Vector2 posToUpdate, float dT, float velocity) {
        StrategyResult ret;

        // Running is allowed only after at least MIN_IDLE_TIME has passed: with dT 0.5, idleTime
        // reaches 2.0 after two calls, so the third call may switch if the hero is within range.
        if (idleTime <= IDLE_TIME - MIN_IDLE_TIME && Hero.GetSquareDist(posToUpdate) <= RUN_FOR_HERO_DIST) {
            idleTime = IDLE_TIME; // для новых итераций
            ret = StrategyResult.W_RUNFORHERO;
        } else {
            idleTime -= dT;

            if (idleTime <= 0) {
                idleTime = IDLE_TIME;
                ret = StrategyResult.W_WALK;
            } else {
                ret = StrategyResult.OK;
            }
        }

        return ret;
    }
}
