/*
 * Compiles a war-fog shader program and a color-transform shader program from internal GLSL files
 * and switches the shared Mediator.batch between them and its default shader. If either program
 * fails to compile, the program terminates through Mediator with the compiler log. Init must run
 * before any setter, and Dispose must run last. SetWarFogCode passes a per-state color to the
 * batch, and SetWarFogUniform sends the hero's isometric position to the war-fog program.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ZimShader {

    public enum SHADER_TYPE {

        STANDARD(1f, 1f, 1f, 1f),
        SHOW_ALL(1f, 1f, 0f, 1f),
        SHOW_HALF(0.8f, 1f, 0f, 1f),
        SHOW_NOTHING(1f, 0f, 0f, 1f);

        private Color colorCode;

        SHADER_TYPE(float r, float g, float b, float a) {
            // The flag is read only once, when the enum class initializes, so later changes to
            // Mediator.HIDE_HALFWARFOG leave every constant at the colors fixed then.
            colorCode = Mediator.HIDE_HALFWARFOG ? new Color(1f, 1f, 1f, 1f) : new Color(r, g, b, a);
        }
    }

    private static ShaderProgram warfogProgramm;
    private static ShaderProgram colorTransformProgram;

    public static void Init() {
        warfogProgramm = new ShaderProgram(Gdx.files.internal("shaders/warfog_vert.glsl"), Gdx.files.internal("shaders/warfog_frag.glsl"));
        if (!warfogProgramm.isCompiled()) {
            Mediator.Terminate(warfogProgramm.getLog());
        }
        colorTransformProgram = new ShaderProgram(Gdx.files.internal("shaders/color_trans_vert.glsl"), Gdx.files.internal("shaders/color_trans_frag.glsl"));
        if(!colorTransformProgram.isCompiled()){
            Mediator.Terminate(colorTransformProgram.getLog());
        }
    }

    public static void SetColorTransShader() {
        Mediator.batch.setShader(colorTransformProgram);
    }

    public static void SetWarFogShader() {
        Mediator.batch.setShader(warfogProgramm);
    }

    public static void SetStandardShader() {
        // Passing null makes the batch go back to its built-in default shader.
        Mediator.batch.setShader(null);
    }

    public static void SetWarFogCode(SHADER_TYPE shaderType) {
        Mediator.batch.setColor(shaderType.colorCode);
    }

    /**
     * Sets a uniform on the war-fog program, so that program must be the bound one when this is
     * called, for example after SetWarFogShader while the batch is drawing.
     */
    public static void SetWarFogUniform(float heroPosX, float heroPosY) {
        final float isoX = ZimMath.GetIsoXFromIndexFloat(heroPosX, heroPosY);
        final float isoY = ZimMath.GetIsoYFromIndexFloat(heroPosX, heroPosY);
        // Mediator.fl is a shared scratch array that needs at least two slots, and it is
        // overwritten on every call.
        Mediator.fl[0] = isoX;
        Mediator.fl[1] = isoY;
        warfogProgramm.setUniform2fv("u_heroPos", Mediator.fl, 0, 2);
    }

    public static void Dispose() {
        warfogProgramm.dispose();
        colorTransformProgram.dispose();
    }

}
