/*
 * Holds the game's non-player characters in a static list. On a new game it spawns a wiseman, an
 * elf and a gnome with their recipe and scheme lists; otherwise it reads them back from a save
 * stream. The constructor also calls NPC.InitStatics and registers itself as Mediator.NPCarray.
 * Update accumulates the time that Draw hands to each NPC. StartDialogue selects the NPC on a
 * tile, and Tap, TradingEnded, DrawDialogs and AllResets then act on that selection.
 */
package ru.selvilin.gameobjects.NPChars;

import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import ru.selvilin.gameobjects.terrain.TerrainGenerator;
import ru.selvilin.screens.BuildScreen;
import ru.selvilin.screens.craftscreen.RecipesBook;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class NPCarray {
    /**
     * Static, so each construction replaces the list that every instance and the static
     * GetBlockedTiles read.
     */
    private static Array<NPC> NPCarray;

    private NPC curNPC;
    private float elapsedTime = 0f;


    public NPCarray(DataInputStream inFS) throws IOException {
        NPCarray = new Array<>();

        // A null stream means a fresh game. Otherwise the stream is read in the layout
        // AppendDataToSaveFile writes: a count, then each NPC's own data.
        if (inFS == null) {
            ZimMath.Int2 posWiseMan = new ZimMath.Int2();
            ZimMath.Int2 posElf     = new ZimMath.Int2();
            ZimMath.Int2 posGnome   = new ZimMath.Int2();

            CreateNPCposition(NPC.NPCType.WISEMAN, posWiseMan);
            CreateNPCposition(NPC.NPCType.ELF, posElf);
            CreateNPCposition(NPC.NPCType.GNOME, posGnome);

            // мудрец
            Array<RecipesBook.Recipe> wisemanRecipes = new Array<>();
            wisemanRecipes.add(RecipesBook.Recipe.CLUB);
            // The wiseman gets no schemes, only the club recipe.
            Array<BuildScreen.Scheme> wisemanSchemes = new Array<>();

            // гном
            Array<RecipesBook.Recipe> gnomeRecipes = new Array<>();
            gnomeRecipes.addAll(RecipesBook.Recipe.BOOTS, RecipesBook.Recipe.HELMET);
            Array<BuildScreen.Scheme> gnomeSchemes = new Array<>();
            gnomeSchemes.addAll(BuildScreen.Scheme.TENT, BuildScreen.Scheme.FLOWER_BED);

            // эльф
            Array<RecipesBook.Recipe> elfRecipes = new Array<>();
            elfRecipes.addAll(RecipesBook.Recipe.BUCKET, RecipesBook.Recipe.ARMOR, RecipesBook.Recipe.ROASTED_MUSHROOM);
            Array<BuildScreen.Scheme> elfSchemes = new Array<>();
            elfSchemes.addAll(BuildScreen.Scheme.BRIDGE, BuildScreen.Scheme.BONFIRE);

            NPCarray.add(NPC.Spawn(NPC.NPCType.WISEMAN, posWiseMan.x, posWiseMan.y, wisemanRecipes, wisemanSchemes));
            NPCarray.add(NPC.Spawn(NPC.NPCType.ELF, posElf.x, posElf.y, elfRecipes, elfSchemes));
            NPCarray.add(NPC.Spawn(NPC.NPCType.GNOME, posGnome.x, posGnome.y, gnomeRecipes, gnomeSchemes));
        }
        else {
            int npcAmount = inFS.readInt();
            for (int i = 0; i < npcAmount; i++) {
                NPCarray.add(NPC.Spawn(inFS));
            }
        }

        NPC.InitStatics();

        Mediator.NPCarray = this;
    }

    public void AppendDataToSaveFile(DataOutputStream outFS) throws IOException {
        // The count goes first so the loading constructor knows how many NPC records follow.
        outFS.writeInt(NPCarray.size);
        for (NPC mNPC : NPCarray) {
            mNPC.AppendDataToSaveFile(outFS);
        }
    }

    public void Update(float dT) {
        // Never reset, so Draw always gets the total time since construction.
        elapsedTime += dT;
    }

    public void Draw() {
        for (NPC mCurNPC : NPCarray) {
            mCurNPC.Draw(elapsedTime);
        }
    }

    public void AllResets() {
        if (curNPC != null) curNPC.AllResets();
    }

    public void DrawDialogs() {
        if (curNPC != null) curNPC.DrawDialog();
    }

    public void Dispose() {
        NPC.Dispose();
    }

    public void StartDialogue(int posX, int posY) {
        // Cleared first so a previous partner is not kept when no NPC stands on the tile. The
        // first NPC found on the tile wins.
        curNPC = null;
        for (NPC mCurNPC : NPCarray) {
            if (mCurNPC.OnTile(posX, posY)) {
                curNPC = mCurNPC;
                break;
            }
        }

        if (curNPC == null) {
            // A dialogue requested on an empty tile ends the game through Mediator.Terminate.
            Mediator.Terminate( "невидимый NPC" );
        }
        else {
            curNPC.StartDialogue();
        }
    }

    public void Tap() {
        // Requires an earlier StartDialogue that found an NPC, since curNPC is used without a null
        // check.
        curNPC.Tap();
    }

    /**
     * Fills posResult in place. The wiseman is fixed at (8, 7), the gnome takes a random forest
     * tile, and the elf takes a river-bottom spot. Every case is then passed through
     * TerrainGenerator's rotation.
     */
    private void CreateNPCposition(NPC.NPCType type, ZimMath.Int2 posResult) {
        switch (type) {
            case WISEMAN: {
                posResult.Set(8, 7);
            } break;
            case GNOME: {
                ZimMath.Int2 res = TerrainGenerator.GetRandomwForestTile();
                posResult.Set(res.x, res.y);
            } break;
            case ELF: {
                // Maps nextFloat's [0, 1) to [-1, 1); for example 0.75 becomes 0.5.
                float riverDisplacement = Mediator.random.nextFloat() * 2f - 1f;

                // The result lands in the shared Mediator.in buffer and is copied out immediately,
                // before other code can overwrite it.
                TerrainGenerator.GetRiverBottomPosition(riverDisplacement, Mediator.in);

                posResult.Set(Mediator.in[0], Mediator.in[1]);
            } break;
        }

        posResult.x = TerrainGenerator.RotatePositionX(posResult.x);
        posResult.y = TerrainGenerator.RotatePositionY(posResult.y);
    }

    public void TradingEnded() {
        curNPC.TradingEnded();
    }

    public static Array<ZimMath.Int2> GetBlockedTiles() {
        // A new array each call, holding every NPC's tile in list order.
        Array<ZimMath.Int2> result = new Array<>();

        for (NPC mCurNPC : NPCarray) {
            result.add(mCurNPC.GetTilePosition());
        }

        return result;
    }
}
