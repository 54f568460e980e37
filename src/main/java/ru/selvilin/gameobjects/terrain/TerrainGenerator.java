/*
 * Builds a square tile map procedurally: each cell is put into a meadow, river, forest or swamp
 * band by its diagonal index i + j, with band borders that wobble with 1D noise along i - j, and
 * gets a ground tile plus an optional object. GenerateMap then draws random stone paths,
 * optionally lays a bridge, flips the whole map by a randomly chosen Rotation, and finally turns
 * water and swamp tiles into edge variants that depend on their neighbours. The static rotation is
 * shared state, so notGameStarted must run before GenerateMap, RotatePositionX or RotatePositionY,
 * because a switch on a null enum throws NullPointerException. Weighted object picks go through
 * Concentrator and Couple.
 */
package ru.selvilin.gameobjects.terrain;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Random;

import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.NoiseGenerator;
import ru.selvilin.utility.ZimMath;

public class TerrainGenerator {
    /**
     * Each river bank's width is this base plus noise times RIVER_MAX_WIDTH, measured along the i
     * + j diagonal.
     */
    private static final float RIVER_MIN_WIDHT = 2.0f;
    private static final float RIVER_MAX_WIDTH = 5;
    /**
     * Diagonal index i + j around which the river band lies; cells above it by more than the upper
     * width become forest, and cells below it by more than the lower width become meadow.
     */
    private static final int RIVER_HEIGHT = 70;

    /**
     * Swamp starts where i + j exceeds SWAMP_HEIGHT shifted by up to this amplitude times the
     * noise value.
     */
    private static final float SWAMP_AMPLITUDE = 25.0f;
    private static final int SWAMP_HEIGHT = 160;

    /**
     * Chosen by notGameStarted; read by RotateMap and the RotatePosition methods, so all of them
     * must see the same value within one map.
     */
    private static Rotation rotation;

    private enum Rotation {
        NONE,VERTICAL, HORIZONTAL, MIRROR;
        /**
         * Cached copy of values() so notGameStarted can index a rotation by a random 0..3 without
         * building a new array.
         */
        private static final Rotation[] values = values();
    }


    public static void GenerateMap(DataInputStream inputStream, OT[][] fieldObjects, ET[][] fieldEarth, byte[][] fieldWarfog, Array<ZimMath.Int2> blockedByNPC) throws IOException {
        //генерация
        Concentrator forestConcentrator = new Concentrator(
                new Couple(OT.BUSH,1),
                new Couple(OT.STONE,1),
                new Couple(OT.SILICON,0.1f),
                new Couple(OT.STONE_PICES, 0.5f),
                new Couple(OT.FLAX, 1f),
                new Couple(OT.STICK, 1f),
                new Couple(OT.MUSHROOM, 1f)
                                                            );
        Concentrator fieldConcentrator = new Concentrator(
                new Couple(OT.FULL_BERRY_BUSH,1),
                new Couple(OT.FULL_APPLE_TREE,1),
                new Couple(OT.CAMOMILE, 1f),
                new Couple(OT.STONE,1),
                new Couple(OT.SILICON,0.1f),
                new Couple(OT.STICK,1),
                new Couple(OT.FLAX,1),
                new Couple(OT.STONE_PICES,0.5f)
                                                        );
        for (int i = 0; i < Mediator.FIELD_SIZE; i++)
            for (int j = 0; j < Mediator.FIELD_SIZE; j++) {
                // Both draws happen for every cell, whatever band it falls in, so each cell always
                // takes the same number of values from Mediator.random.
                int rand4 = Mediator.random.nextInt(4);
                float rand1 = Mediator.random.nextFloat();
                float riverUpWidth = RIVER_MIN_WIDHT;
                float riverDownWidth = RIVER_MIN_WIDHT;
                {
                    // Noise is sampled along the anti-diagonal i - j, so river widths stay
                    // constant along it and vary along the river's length; the +256 offset samples
                    // a different stretch of noise for the lower bank.
                    int projection = i - j;
                    riverUpWidth += NoiseGenerator.GetNoise1(projection) * RIVER_MAX_WIDTH;
                    riverDownWidth += NoiseGenerator.GetNoise1(projection + 256) * RIVER_MAX_WIDTH;
                }

                //генерация болотов
                float swampPosition = SWAMP_HEIGHT + SWAMP_AMPLITUDE * NoiseGenerator.GetNoise1(i - j);
                fieldObjects[i][j] = OT.NOTH_EMPTY;
                // Swamp is tested first, so a swamp band low enough to overlap the forest or river
                // range takes priority over them.
                if (i + j > swampPosition) {
                    float getSwampResult = NoiseGenerator.GetNoise2Swamp(i, j);
                    fieldObjects[i][j] = OT.NOTH_EMPTY;
                    // Noise above 0.5 gives open swamp water; the rest becomes swamp ground, where
                    // a 5% roll of rand1 places a lily.
                    if (getSwampResult > 0.5f)
                        fieldEarth[i][j] = ET.SWAMP000;
                    else {
                        if (rand1 <= 0.05f)
                            fieldObjects[i][j] = OT.LILY;
                        fieldEarth[i][j] = ET.SWAMPEARTH;
                    }
                }
                //генерация леса
                else if (i + j > RIVER_HEIGHT + riverUpWidth) {
                    float genTreeResult = NoiseGenerator.GetNoise2Tree(i, j);

                    // Base tile plus rand4 picks one of four consecutive tile variants; for
                    // example DARKGRASS0 with rand4 = 2 gives the third dark grass variant.
                    if (genTreeResult > 0.2f)
                        fieldEarth[i][j] = ET.GetFromValue(ET.DARKGRASS0.Get() + rand4);
                    else
                        fieldEarth[i][j] = ET.GetFromValue(ET.EARTH0.Get() + rand4);

                    // Dense noise areas get a fir on about one cell in four (rand4 == 3);
                    // elsewhere, about 13% of cells get a weighted random forest object.
                    if (genTreeResult > 0.5f) {
                        if (rand4 >= 3)
                            fieldObjects[i][j] = OT.FIR;
                    }
                    else if (rand1 < 0.13f)
                        fieldObjects[i][j] = forestConcentrator.GenerateRandom();
                }
                //генерация опушки
                else if (i + j < RIVER_HEIGHT - riverDownWidth) {
                    float genTreeResult = NoiseGenerator.GetNoise2Tree(i, j);

                    if (genTreeResult > 0.5f)
                        fieldEarth[i][j] = ET.GetFromValue(ET.LIGHTGRASS0.Get() + rand4);
                    else
                        fieldEarth[i][j] = ET.GetFromValue(ET.LIGHTGRASSFLOWER0.Get() + rand4);

                    // The meadow uses a higher density threshold than the forest (0.7 against
                    // 0.5), so its trees are sparser.
                    if (genTreeResult > 0.7f) {
                        if (rand4 >= 3)
                            fieldObjects[i][j] = OT.TREE;
                    }
                    else if (rand1 < 0.13f)
                        fieldObjects[i][j] = fieldConcentrator.GenerateRandom();
                }
                //генерация реки
                else fieldEarth[i][j] = ET.WATER000;
            }

        //генерация тропинки
        for (int j = 1; j < 10; j++) {
            // Nine walks, each starting at a random cell and heading at an angle in [0, PI); each
            // walk paints up to 199 non-water tiles as stone floor.
            float startX = Mediator.random.nextInt(Mediator.FIELD_SIZE);
            float startY = Mediator.random.nextInt(Mediator.FIELD_SIZE);
            float angle = Mediator.random.nextFloat() * MathUtils.PI;
            for (int i = 1; i < 200; i++) {
                //сюда рисуем тропинку
                if (fieldEarth[(int) startX][(int) startY] != ET.WATER000)
                    fieldEarth[(int) startX][(int) startY] = ET.STONEFLOOR0;
                float dX = MathUtils.cos(angle) * 1;
                float dY = MathUtils.sin(angle) * 1;
                // Turns the heading by up to ±0.25 radians per unit step, so paths meander instead
                // of running straight.
                angle += (Mediator.random.nextFloat() - 0.5f) * 0.5f;
                startX += dX;
                startY += dY;
                // Stops the walk once the next position leaves [0, FIELD_SIZE - 1), so the (int)
                // casts above never index outside the arrays.
                if (startX >= Mediator.FIELD_SIZE - 1 || startX < 0 || startY >= Mediator.FIELD_SIZE - 1 || startY < 0)
                    break;
            }
        }

        //мостик на реке
        if (Mediator.CHIT_BRIDGE) {
            // With displacement 0 both coordinates are (int) 32.5 = 32, so the bridge starts at
            // (32, 32).
            GetRiverBottomPosition(0, Mediator.in);
            int lineX = Mediator.in[0];
            int lineY = Mediator.in[1];
            final float bridgeWidth = 12.5f;
            // Since i < 44.5, this fills x = 32..44, which is 13 tiles in row 32; it runs before
            // RotateMap, so the bridge turns with the terrain.
            for (int i = lineX; i < lineX + bridgeWidth; i++)
                fieldEarth[i][lineY] = ET.GetFromValue(ET.STONEFLOOR0.Get() + Mediator.random.nextInt(4));
        }


        // Rotation has to come before smoothing: the edge tiles picked below are directional, and
        // flipping them afterwards would point their edges the wrong way.
        RotateMap(fieldObjects, fieldEarth, fieldWarfog);

        //сглаживание
        for (int i = 0; i < Mediator.FIELD_SIZE; i++)
            for (int j = 0; j < Mediator.FIELD_SIZE; j++) {
                ET curTile = fieldEarth[i][j];
                if (curTile == ET.WATER000 || curTile == ET.SWAMP000) {
                    // битовая маска соседей с другим свойством тайла
                    int mask = 0;
                    int bit = 1;
                    // Builds a 9-bit mask of the 3x3 neighbourhood with bit index (x - i + 1) * 3
                    // + (y - j + 1); a bit is set when the neighbour's property differs. Bit 4 is
                    // the cell itself and never set, and cells outside the grid never set a bit.
                    for (int x = i - 1; x <= i + 1; x++)
                        for (int y = j - 1; y <= j + 1; y++) {
                            if (x >= 0 && y >= 0 && x < Mediator.FIELD_SIZE && y < Mediator.FIELD_SIZE && fieldEarth[x][y].property != curTile.property)
                                mask += bit;
                            bit *= 2;
                        }
                    if (mask != 0) {
                        //анализируем
                        if ((mask & 0b0000_0000_1010_0000) == 0b0000_0000_1010_0000)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER100 : ET.SWAMP100;
                        else if ((mask & 0b0000_0000_0010_0010) == 0b0000_0000_0010_0010)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER400 : ET.SWAMP400;
                        else if ((mask & 0b0000_0000_1000_1000) == 0b0000_0000_1000_1000)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER200 : ET.SWAMP200;
                        else if ((mask & 0b0000_0000_0000_1010) == 0b0000_0000_0000_1010)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER300 : ET.SWAMP300;
                        else if ((mask & 0b1000_0000) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER001 : ET.SWAMP001;
                        else if ((mask & 0b0010_0000) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER004 : ET.SWAMP004;
                        else if ((mask & 0b1_0000_0000) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER010 : ET.SWAMP010;
                        else if ((mask & 0b0000_0010) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER003 : ET.SWAMP003;
                        else if ((mask & 0b0000_0100) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER040 : ET.SWAMP040;
                        else if ((mask & 0b0000_1000) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER002 : ET.SWAMP002;
                        else if ((mask & 0b0100_0000) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER020 : ET.SWAMP020;
                        else if ((mask & 0b0000_0001) != 0)
                            fieldEarth[i][j] = curTile == ET.WATER000 ? ET.WATER030 : ET.SWAMP030;
                    }
                }   else if (curTile == ET.STONEFLOOR0)
                {
                    // Path tiles lose any generated object except an NPC and get a random one of
                    // four stone variants; only tiles still equal to STONEFLOOR0 reach this
                    // branch.
                    if (fieldObjects[i][j] != OT.NPC)
                        fieldObjects[i][j] = OT.NOTH_EMPTY;
                    fieldEarth[i][j] = ET.GetFromValue(ET.STONEFLOOR0.Get() + Mediator.random.nextInt(4));
                }
            }

        // These placements come after RotateMap, so they use final coordinates: spawn and NPC
        // cells are used as given, while the entrance's fixed point (123, 123) is passed through
        // the same flip as the terrain.
        fieldObjects[Mediator.SPAWN_X][Mediator.SPAWN_Y] = OT.NOTH_EMPTY;

        for (ZimMath.Int2 blocked : blockedByNPC)
            fieldObjects[blocked.x][blocked.y] = OT.NPC;


        int undergroundX = RotatePositionX(123);
        int undergroundY = RotatePositionY(123);
        fieldObjects[undergroundX][undergroundY] = OT.ENTRANCE;
    }

    /**
     * Flips both layers in place according to rotation: VERTICAL mirrors the first index,
     * HORIZONTAL the second, and MIRROR both, which is a 180-degree turn; NONE matches no case and
     * leaves the map unchanged.
     */
    private static void RotateMap(OT[][] fieldObjects, ET[][] fieldEarth, byte[][] fieldWarfog) {
        ET bufferET;
        OT bufferOT;
        // Перебираем весь массив
        switch (rotation) {
            case VERTICAL:
                for (int i = 0; i < Mediator.FIELD_SIZE / 2; i++) {
                    for (int j = 0; j < Mediator.FIELD_SIZE; j++) {
                        // Смена местами с противоположным значением
                        bufferET = fieldEarth[i][j];
                        bufferOT = fieldObjects[i][j];

                        int mirrorRow = Mediator.FIELD_SIZE - i - 1;

                        fieldEarth[i][j] = fieldEarth[mirrorRow][j];
                        fieldEarth[mirrorRow][j] = bufferET;
                        fieldObjects[i][j] = fieldObjects[mirrorRow][j];
                        fieldObjects[mirrorRow][j] = bufferOT;
                    }
                }
                break;
            case HORIZONTAL:
                for (int i = 0; i < Mediator.FIELD_SIZE; i++) {
                    for (int j = 0; j < Mediator.FIELD_SIZE / 2; j++) {
                        bufferET = fieldEarth[i][j];
                        bufferOT = fieldObjects[i][j];

                        int mirrorCol = Mediator.FIELD_SIZE - j - 1;

                        fieldEarth[i][j] = fieldEarth[i][mirrorCol];
                        fieldEarth[i][mirrorCol] = bufferET;
                        fieldObjects[i][j] = fieldObjects[i][mirrorCol];
                        fieldObjects[i][mirrorCol] = bufferOT;
                    }
                }
                break;
            // Swaps each cell below the diagonal (j < i) with its point reflection, which lies
            // above the diagonal, so every off-diagonal pair is swapped exactly once.
            case MIRROR:
                int i = 0;
                for (; i < Mediator.FIELD_SIZE; i++)
                    for (int j = 0; j < i; j++) {
                        bufferET = fieldEarth[i][j];
                        bufferOT = fieldObjects[i][j];

                        int mirrorX = Mediator.FIELD_SIZE - i - 1;
                        int mirrorY = Mediator.FIELD_SIZE - j - 1;

                        fieldEarth[i][j] = fieldEarth[mirrorX][mirrorY];
                        fieldEarth[mirrorX][mirrorY] = bufferET;
                        fieldObjects[i][j] = fieldObjects[mirrorX][mirrorY];
                        fieldObjects[mirrorX][mirrorY] = bufferOT;
                    }
                // Diagonal cells reflect onto the diagonal, so only the first half is swapped
                // here; the loop above excluded them.
                for (i = 0; i < Mediator.FIELD_SIZE / 2; i++) {
                    bufferET = fieldEarth[i][i];
                    bufferOT = fieldObjects[i][i];

                    int mirror = Mediator.FIELD_SIZE - 1 - i;

                    fieldEarth[i][i] = fieldEarth[mirror][mirror];
                    fieldEarth[mirror][mirror] = bufferET;
                    fieldObjects[i][i] = fieldObjects[mirror][mirror];
                    fieldObjects[mirror][mirror] = bufferOT;
                }
        }
    }

    /**
     * Maps a pre-rotation first coordinate into the rotated map, matching RotateMap: for VERTICAL
     * and MIRROR, 123 becomes FIELD_SIZE - 124; otherwise the value is unchanged.
     */
    public static int RotatePositionX(int positionX) {
        switch (rotation) {
            case VERTICAL:
            case MIRROR:
                positionX = Mediator.FIELD_SIZE - 1 - positionX;
        }
        return positionX;
    }

    /**
     * Same as RotatePositionX for the second coordinate, which is flipped only for HORIZONTAL and
     * MIRROR.
     */
    public static int RotatePositionY(int positionY) {
        switch (rotation) {
            case HORIZONTAL:
            case MIRROR:
                positionY = Mediator.FIELD_SIZE - 1 - positionY;
        }
        return positionY;
    }

    /**
     * Writes truncated (1 ± displacement) * 32.5 into result[0] and result[1]; for example 0.2
     * gives (int) 39.0 = 39 and (int) 26.0 = 26.
     */
    public static void GetRiverBottomPosition(float centerDisplacement, int[] result) {
        result[0] = (int) ((1 + centerDisplacement) * 32.5f);
        result[1] = (int) ((1 - centerDisplacement) * 32.5f);
    }

    /**
     * Picks a vertical position in [75, 147.5), truncated to 75..147, then a random offset within
     * that row's length from ZimMath, and converts the pair to world coordinates. The result is
     * not passed through the RotatePosition methods.
     */
    public static ZimMath.Int2 GetRandomwForestTile() {
        float upLimit = 147.5f;
        float downLimit = 75f;

        int vertPosition = (int) (Mediator.random.nextFloat() * (upLimit - downLimit) + downLimit);
        int horPos = (int) (ZimMath.GetRowLength(vertPosition) * Mediator.random.nextFloat());
        return ZimMath.GetWorldFromIso(horPos,vertPosition);
    }

    /**
     * Picks the map rotation with a fresh time-seeded Random instead of Mediator.random, and
     * always returns true.
     */
    public static boolean notGameStarted() {
        rotation = Rotation.values[new Random(System.currentTimeMillis()).nextInt(4)];
        return true;
    }

    /**
     * Weighted random picker: each Couple's chance is its weight divided by the sum of all
     * weights.
     */
    private static class Concentrator {
        private Array<Couple> objects = new Array<>();
        private float totalWeight = 0;
        private Concentrator(Couple ... couple){
            objects.addAll(couple);
            for (Couple c : couple)
                totalWeight += c.weight;
        }

        /**
         * Rolls in [0, totalWeight) and returns the first entry whose running weight sum exceeds
         * the roll. With the forest weights 1, 1, 0.1, 0.5, 1, 1, 1 (total 5.6), a roll of 2.05
         * passes sums 1 and 2 and stops at 2.1, giving SILICON. A zero-weight entry never
         * increases the sum and is never returned.
         */
        private OT GenerateRandom(){
            float roll = Mediator.random.nextFloat() * totalWeight, accumulation = 0;
            for (Couple c : objects) {
                accumulation += c.weight;
                if (roll < accumulation)
                    return c.object;
            }
            // Reached only if no entry matched, for example when the picker has no entries and
            // totalWeight is 0; it calls Terminate and then returns an empty object.
            Mediator.Terminate("что-то я накосячил с алгоритмом");
            return OT.NOTH_EMPTY;
        }
    }
    /**
     * One candidate object with its relative weight; weights are not checked when a Couple is
     * created.
     */
    private static class Couple{
        private OT object;
        private float weight;
        private Couple(OT object, float weight){
            this.object = object;
            this.weight = weight;
        }
    }

}
