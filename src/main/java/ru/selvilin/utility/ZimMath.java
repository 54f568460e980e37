/*
 * Provides conversions between grid indices, the isometric plane and screen touches, small vector
 * and number helpers, and an A* path search over the square field. FindPath works with WorkCell
 * and ClearData through the static openList, closedList and the FIELD_SIZE by FIELD_SIZE array of
 * FGHCell. Every exit from a search that has started goes through ClearData, so the next search
 * begins with zeroed costs. Init must run before FindPath, and Reset must run after the window or
 * view size changes before GetWorldFromScreen is used.
 */
package ru.selvilin.utility;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import ru.selvilin.gameobjects.terrain.Terrain;

public class ZimMath
{
    private static Array<Int2> openList = new Array<Int2>();
    private static Array<Int2> closedList = new Array<Int2>();
    private static FGHCell[][] field;
    /**
     * These are the window-to-view size ratios set by Reset and used to scale touch coordinates.
     */
    private static float xK, yK;

    public static boolean Init()
    {
        field = new FGHCell[Mediator.FIELD_SIZE][Mediator.FIELD_SIZE];
        for (int i = 0; i < Mediator.FIELD_SIZE; i++)
        {
            for (int j = 0; j < Mediator.FIELD_SIZE; j++)
                field[i][j] = new FGHCell();
        }
        return true;
    }

    public static void Reset()
    {
        xK = (float)Mediator.winWidth / Mediator.viewWidth;
        yK = (float)Mediator.winHeight / Mediator.viewHeight;
    }

    public static float GetIsoXFromIndex(int indexX, int indexY)
    {
        // This is the isometric projection; for example, index (3,1) gives x = 2 * TILE_HALF_WIDTH
        // and, in GetIsoYFromIndex, y = 4 * TILE_HALF_HEIGHT.
        return (indexX - indexY) * Mediator.TILE_HALF_WIDTH;
    }

    public static float GetIsoYFromIndex(int indexX, int indexY)
    {
        return (indexX + indexY) * Mediator.TILE_HALF_HEIGHT;
    }

    public static float GetIsoXFromIndexFloat(float posX, float posY)
    {
        return (posX - posY) * Mediator.TILE_HALF_WIDTH;
    }

    public static float GetIsoYFromIndexFloat(float posX, float posY)
    {
        return (posX + posY) * Mediator.TILE_HALF_HEIGHT;
    }

    public static float GetIsoXFromWorld(float positionX, float positionY)
    {
        return (positionX - positionY) * Mediator.TILE_HALF_WIDTH;
    }

    public static float GetIsoYFromWorld(float positionX, float positionY)
    {
        return (positionX + positionY) * Mediator.TILE_HALF_HEIGHT;
    }

    // result[0] = indexX, result[1] = indexY
    public static void GetWorldFromScreen(float positionX, float positionY, float[] result)
    {
        // The touch y is flipped against the view height and both axes are scaled by xK and yK
        // before unprojecting through the camera.
        positionY = Mediator.viewHeight - positionY;
        Mediator.vector3.set(xK*positionX, yK*positionY, 0);
        Vector3 isoVector = Mediator.camera.Unproject(Mediator.vector3);
        // This inverts the projection: from isoX = (x - y) * hw and isoY = (x + y) * hh it follows
        // that x = (isoX/hw + isoY/hh)/2 and y = (isoY/hh - isoX/hw)/2, giving fractional indices.
        result[0] = (isoVector.x / Mediator.TILE_HALF_WIDTH + isoVector.y / Mediator.TILE_HALF_HEIGHT)/2;
        result[1] = (isoVector.y / Mediator.TILE_HALF_HEIGHT - isoVector.x / Mediator.TILE_HALF_WIDTH)/2;
    }

    public static Int2 GetWorldFromIso(int isoX, int isoY)
    {
        Int2 result = new Int2();
        // isoY is a diagonal row (x + y) and isoX is the position along it. Rows below FIELD_SIZE
        // start at x = 0, and later rows start at y = FIELD_SIZE - 1. With FIELD_SIZE 10, row 12
        // at position 1 gives y = 8 and x = 4.
        if (isoY >= Mediator.FIELD_SIZE)
        {
            result.y = Mediator.FIELD_SIZE - 1 - isoX;
            result.x = isoY + isoX - Mediator.FIELD_SIZE + 1;
        }
        else
        {
            result.x = isoX;
            result.y = isoY - isoX;
        }
        return result;
    }

    public static float GetMaxMove(float velocity)
    {
        return (Mediator.MIN_DT * velocity);
    }

    public static Vector2 GetDirection(Vector2 pos, float destX, float destY, float k, boolean[] result)
    {
        return GetDirection(pos.x, pos.y, destX, destY, k, result);
    }

    public static Vector2 GetDirection(float posX, float posY, float destX, float destY, float k, boolean[] result)
    {
        // The direction to the destination is scaled to length k, and result[0] is true when that
        // step reaches or passes the destination, comparing squared lengths. For example, 3 units
        // away with k = 5 gives 25 >= 9, so it is true. If the destination equals the position,
        // nor leaves a zero vector and result[0] is true.
        Vector2 vector = new Vector2(destX - posX, destY - posY);
        float lenWx2 = vector.len2();

        vector.nor();
        vector.x *= k;
        vector.y *= k;

        float lenDx2 = vector.len2();
        result[0] = (lenDx2 >= lenWx2);

        return vector;
    }

    // Делитель не может быть "0"!! Проверка не производится!
    public static int FloorMod(int x, int y)
    {
        // For example, FloorMod(-3, 5): -3 % 5 is -3, and adding 5 gives 2.
        int result = x % y;
        if (result < 0) result += y;
        return result;
    }

    public static float GeoMean(float value1, float value2)
    {
        // Returns sqrt(value1² + value2²), the length of the vector (value1, value2).
        return (float)Math.sqrt(value1 * value1 + value2 * value2);
    }

    public static float GeoSquareMean(float value1, float value2)
    {
        return (value1 * value1 + value2 * value2);
    }

    public static float GetSquareDist(int indX0, int indY0, int indX1, int indY1)
    {
        return (float)(Math.pow(indX0 - indX1, 2) + Math.pow(indY0 - indY1, 2));
    }

    public static int GetRowLength(int height)
    {
        // This counts the cells on diagonal row height: rows 0 to FIELD_SIZE - 1 hold 1 to
        // FIELD_SIZE cells, and later rows hold 2 * FIELD_SIZE - 1 - height. With FIELD_SIZE 10,
        // row 12 has 7 cells.
        if (height >= Mediator.FIELD_SIZE)
            return ((2 * Mediator.FIELD_SIZE - 1) - (height + 1) + 1);
        else
            return (height + 1);
    }

    // Выбираем способ расчёта начинки тайла конечной точки (cutLastTile, blocked)
    public static Array<Int2> FindPath(int startX, int startY, int endX, int endY, boolean cutLastTile, Terrain.BLOCK_TYPE blockType)
    {
        Array<Int2> array;
        // When start equals end the result is an empty array, not null; null means no path or the
        // search limit was hit.
        if(startX != endX || startY != endY)
        {
            openList.add(new Int2(startX, startY));
            int counter = 0;
            while (true)
            {
                if (openList.size == 0)
                {
                    ClearData();
                    return null;
                }

                // This picks the open cell with the lowest F; ties keep the earliest index, and
                // maxInd holds the index of that minimum.
                int maxInd = 0;
                int minValue = field[openList.get(0).x][openList.get(0).y].F;
                for (int i = 0; i < openList.size; i++)
                {
                    int curF = field[openList.get(i).x][openList.get(i).y].F;
                    if (curF < minValue)
                    {
                        minValue = curF;
                        maxInd = i;
                    }
                }
                Int2 curCell = openList.get(maxInd);
                field[curCell.x][curCell.y].inClosedList = true;
                closedList.add(curCell);
                openList.removeIndex(maxInd);

                // Neighbours are tried clockwise from up, costing 10 straight and 14 diagonally.
                // WorkCell returns true only for the end cell, and any true falls through the
                // chain of breaks out of the search loop, leaving the end cell last in openList.
                Int2 upCell = new Int2(curCell.x, curCell.y + 1);
                if (!WorkCell(curCell, upCell, endX, endY, 10, blockType))
                {
                    Int2 upRightCell = new Int2(curCell.x + 1, curCell.y + 1);
                    if (!WorkCell(curCell, upRightCell, endX, endY, 14, blockType))
                    {
                        Int2 rightCell = new Int2(curCell.x + 1, curCell.y);
                        if (!WorkCell(curCell, rightCell, endX, endY, 10, blockType))
                        {
                            Int2 rightDownCell = new Int2(curCell.x + 1, curCell.y - 1);
                            if (!WorkCell(curCell, rightDownCell, endX, endY, 14, blockType))
                            {
                                Int2 downCell = new Int2(curCell.x, curCell.y - 1);
                                if (!WorkCell(curCell, downCell, endX, endY, 10, blockType))
                                {
                                    Int2 leftDownCell = new Int2(curCell.x - 1, curCell.y - 1);
                                    if (!WorkCell(curCell, leftDownCell, endX, endY, 14, blockType))
                                    {
                                        Int2 leftCell = new Int2(curCell.x - 1, curCell.y);
                                        if (!WorkCell(curCell, leftCell, endX, endY, 10, blockType))
                                        {
                                            Int2 topLeftCell = new Int2(curCell.x - 1, curCell.y + 1);
                                            if (!WorkCell(curCell, topLeftCell, endX, endY, 14, blockType))
                                            {
                                                // counter counts cells expanded without reaching the
                                                // end, and PATH_FINDING_LIMIT caps that work.
                                                counter++;
                                                if (counter >= Mediator.PATH_FINDING_LIMIT)
                                                {
                                                    ClearData();
                                                    return null;
                                                }
                                                continue;
                                            }
                                            break;
                                        }
                                        break;
                                    }
                                    break;
                                }
                                break;
                            }
                            break;
                        }
                        break;
                    }
                    break;
                }
                break;
            }
            // WorkCell appended the end cell last, so the path is rebuilt from there.
            int pointX = openList.get(openList.size - 1).x;
            int pointY = openList.get(openList.size - 1).y;

            array = new Array<Int2>();
            int newX, newY;
            // This walks parent links back toward the start. The start cell itself is never added,
            // so the array runs from the end cell to the first step. For example, going straight
            // from (0,0) to (2,0) gives [(2,0), (1,0)].
            while(true)
            {
                array.add(new Int2(pointX, pointY));
                newX = field[pointX][pointY].parentX;
                newY = field[pointX][pointY].parentY;
                pointX = newX;
                pointY = newY;
                if(pointX == startX && pointY == startY)
                    break;
            }
            ClearData();
            // Removing index 0 drops the end cell, so the path stops next to a blocked target or
            // wherever cutLastTile is set; a one-step path then becomes empty.
            if (blockType.isBlocked(endX, endY) || cutLastTile)
                array.removeIndex(0);

            return array;
        }
        else
            array = new Array<Int2>();
        return array;
    }

    /**
     * Only cells that entered a list are reset, so the cost scales with the cells searched, not
     * the whole field.
     */
    private static void ClearData()
    {
        for(int i=0; i<openList.size; i++)
            field[openList.get(i).x][openList.get(i).y].Empty();
        for(int i=0; i<closedList.size; i++)
            field[closedList.get(i).x][closedList.get(i).y].Empty();
        openList.clear();
        closedList.clear();
    }

    private static boolean WorkCell(Int2 curCell, Int2 newCell, int endX, int endY, int amountG, Terrain.BLOCK_TYPE blockType)
    {
        // Neighbours outside the field are skipped.
        if(newCell.x < 0 || newCell.y < 0 || newCell.x >= Mediator.FIELD_SIZE || newCell.y >= Mediator.FIELD_SIZE)
            return false;

        FGHCell seeCell = field[newCell.x][newCell.y];
        FGHCell parentCell = field[curCell.x][curCell.y];
        // A blocked cell is rejected unless it is the target; a blocked target still gets a parent
        // and is queued so the search can end on it.
        if (blockType.isBlocked(newCell.x, newCell.y))
        {
            if (newCell.x == endX && newCell.y == endY)
            {
                openList.add(newCell);

                seeCell.parentX = (short)curCell.x;
                seeCell.parentY = (short)curCell.y;

                return true;
            }
            return false;
        }

        if(seeCell.inClosedList)
            return false;

        // A cell already in the open list is re-parented when reaching it through curCell gives a
        // lower G; costs are stored as short.
        if(seeCell.inOpenList)
        {
            int curG = seeCell.G;
            short newG = (short)(parentCell.G + amountG);
            if(newG < curG)
            {
                seeCell.parentX = (short)curCell.x;
                seeCell.parentY = (short)curCell.y;

                seeCell.G = newG;
                // H is the Manhattan distance times 10; for example, 3 columns and 2 rows away
                // gives 50.
                seeCell.H = (short) ((Math.abs(newCell.x - endX) + Math.abs(newCell.y - endY)) * 10);
                seeCell.F = (short) (seeCell.G + seeCell.H);
            }
            return false;
        }

        openList.add(newCell);

        seeCell.parentX = (short)curCell.x;
        seeCell.parentY = (short)curCell.y;

        // Reaching the end returns before its costs are set, because the search stops here.
        if(newCell.x == endX && newCell.y == endY)
            return true;

        seeCell.G = (short)(parentCell.G + amountG);
        seeCell.H = (short)((Math.abs(newCell.x - endX) + Math.abs(newCell.y - endY)) * 10);
        seeCell.F = (short)(seeCell.G + seeCell.H);

        seeCell.inOpenList = true;

        return false;
    }

    /**
     * A mutable pair of grid indices, used for path steps and list entries.
     */
    public static class Int2
    {
        public int x, y;

        public Int2() {}

        public Int2(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        public void Set(int x, int y)
        {
            this.x = x;
            this.y = y;
        }

        @Override
        public String toString()
        {
            return "x: " + x + " y: " + y;
        }
    }

    /**
     * Per-cell A* bookkeeping, where F = G + H and parentX and parentY point back along the best
     * known route; Empty restores the zeroed state that ClearData relies on.
     */
    public static class FGHCell
    {
        public boolean inClosedList;
        public boolean inOpenList;
        public short F, G, H;
        public short parentX, parentY;

        public FGHCell()
        {
            Empty();
        }

        public void Empty()
        {
            F = 0;
            G = 0;
            H = 0;
            inClosedList = false;
            inOpenList = false;

            parentX = 0;
            parentY = 0;
        }
    }
}
