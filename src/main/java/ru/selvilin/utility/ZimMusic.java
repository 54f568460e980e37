/*
 * Loads a fixed set of sound effects from the sounds folder in Init, plays them by enum value, and
 * disposes all of them in Dispose. ElapsedSFX plays an effect once per cycle of a repeating timer.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;

public class ZimMusic
{
    public enum SFX
    {
        CHOP("axe_sound_short.mp3"),
        PICKAXE("pickaxe_sound_short.mp3"),
        POP("pop.wav");

        private Sound sound;
        private String fileName;

        /**
         * values() builds a new array on each call, so it is cached once for the loops in Init and
         * Dispose.
         */
        private static SFX[] values = values();

        SFX(String fileName)
        {
            this.fileName = fileName;
        }

        private void SetMusic()
        {
            sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + fileName));
        }
    }

    public static class ElapsedSFX
    {
        private final float SOUND_TIME;
        private boolean isSounded = false;
        private SFX sfx;

        public ElapsedSFX(float elapseTime, SFX sfx)
        {
            this.SOUND_TIME = elapseTime;
            this.sfx = sfx;
        }

        public void Update(float curTime)
        {
            // The effect plays when curTime first reaches SOUND_TIME and is rearmed only after
            // curTime drops below it again, such as when the timer wraps to zero.
            if (isSounded)
            {
                if (curTime < SOUND_TIME)
                    isSounded = false;
            }
            else if (curTime >= SOUND_TIME)
            {
                isSounded = true;
                ZimMusic.Play(sfx);
            }
        }
    }

    public static void Init()
    {
        for (SFX sfx : SFX.values)
            sfx.SetMusic();
    }

    public static void Play(SFX sfx)
    {
        // Init must have run first, or sound is still null.
        sfx.sound.play();
    }

    public static void Dispose()
    {
        for (SFX sfx : SFX.values)
            sfx.sound.dispose();
    }
}
