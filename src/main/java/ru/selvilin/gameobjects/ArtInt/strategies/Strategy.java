package ru.selvilin.gameobjects.ArtInt.strategies;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMath.Int2;

public abstract class Strategy {
    /**
     * Compared directly with Hero.GetSquareDist. If that value is a squared distance, the reach is
     * about 3.87 cells (3.87² ≈ 15).
     */
    protected static final float RUN_FOR_HERO_DIST = 15.0f;

    /**
     * Тип управленца
     */
    public enum StrategyType {
        IDLE, RUNFORHERO, WALK
    }

    public Strategy() {}

    /**
     * Обновление управленца
     * @param posToUpdate позиция объекта
     * @param dT время обновления
     * @param velocity скорость актёра
     * @return результат обновления
     */
    public abstract StrategyResult Update(Vector2 posToUpdate, float dT, float velocity);

    /**
     * Фабрика управленцев
     * @param strategyType тип управленца
     * @return созданный управленец
     */
    public static Strategy CreateStrategy(StrategyType strategyType) {
        // Stays null only for a StrategyType constant that has no case below.
        Strategy ret = null;
        switch (strategyType) {
            case IDLE:
                ret = new StrategyIdle();
                break;
            case RUNFORHERO:
                ret = new StrategyRunForHero();
                break;
            case WALK:
                ret = new StrategyWalk();
                break;
        }

        return ret;
    }

    /**
     * Возможные результаты работы управленца
     */
    public enum StrategyResult {
        OK, W_WALK, W_RUNFORHERO, W_IDLE
    }

    /**
     * Возможные направления объекта
     */
    public enum Direction {
        UP, DOWN, LEFT, RIGHT
    }

    /**
     * Возможные результаты обновления пошагового движения
     */
    public enum PathMovingResult {
        OK, END, MEDIATE
    }

    /**
     * Класс для пошагового движения по клеткам пути.
     * <br>Применение: перед началом работы нужно задать массив с путём с помощью {@link PathMoving#SetWalkingArray(Array)}, далее в цикле нужно вызывать метод Update().
     * <br>Когда путь закончится, Update вернёт {@link PathMovingResult#END}.
     */
    public static class PathMoving {
        private float targetX, targetY;
        private boolean isRunningFlag = false;

        private Array<Int2> walkingArray;
        /**
         * Рассчитывать ли направление на каждой клетке
         */
        private boolean calcDirection;
        private Direction dir;

        /**
         * По умолчанию направление на каждой клетке не будет рассчитываться
         */
        public PathMoving() {
            calcDirection = false;
        }

        /**
         * Задаёт, рассчитывать ли направление на каждой клетке
         */
        public PathMoving(boolean calculateDirection) {
            this.calcDirection = calculateDirection;
        }

        /**
         * Задаёт массив с путём для двигателя
         */
        public void SetWalkingArray(Array<Int2> walkingArray) {
            // The caller's array is kept and used up from its end, so the caller must not reuse it
            // afterwards.
            this.walkingArray = walkingArray;
            this.isRunningFlag = true;

            // Takes the last element as the first target right away. The array must be non-empty,
            // or get(-1) throws.
            RemoveLastLockNext();
        }

        /**
         * Задаёт массив с путём для двигателя вместе с определением направления
         */
        public void SetWalkingArray(Array<Int2> walkingArray, Vector2 curPosition) {
            // The array must be non-empty. The last element is the first target, so the direction
            // is computed before SetWalkingArray removes it.
            Int2 lastPoint = walkingArray.get(walkingArray.size - 1);

            // Both the previous cell and the cell compared against are truncated to whole cells.
            dir = CalculateDirection((int) curPosition.x, (int) curPosition.y, lastPoint.x, lastPoint.y, curPosition);

            SetWalkingArray(walkingArray);
        }

        /**
         * То же самое, что {@link #SetWalkingArray(Array, Vector2)}, но для одной клетки
         */
        public void SetWalkingArray(Int2 point, Vector2 curPosition) {
            Array<Int2> tmpPath = new Array<>(1);
            tmpPath.add(point);
            SetWalkingArray(tmpPath, curPosition);
        }

        /**
         * Обновление. Возвращает {@link PathMovingResult#OK}, когда всё нормально, {@link PathMovingResult#END},
         * когда движение завершилось или путь не был задан и {@link PathMovingResult#MEDIATE}, когда объект пришёл в
         * очередную точку, но ещё не закончил путь.
         * @param posToUpdate позиция объекта
         * @param dT время обновления
         * @param velocity скорость объекта
         * @return результат обновления
         */
        public PathMovingResult Update(Vector2 posToUpdate, float dT, float velocity) {
            PathMovingResult ret = PathMovingResult.OK;

            // The flag is false until a path is set and again after END, so every later call
            // reports the error and returns END.
            if (!isRunningFlag) {
                Mediator.ShowMessage("ERROR: running while standing");
                ret = PathMovingResult.END;
            } else {

                // GetDirection reports arrival through the shared Mediator.bo[0]. It is read on
                // the next line, before any other call can overwrite it.
                Vector2 direction = ZimMath.GetDirection(posToUpdate, targetX, targetY, dT*velocity,  Mediator.bo);
                boolean onPlace = Mediator.bo[0];

                if (onPlace) {
                    // Arrived at the final target. The step below is still applied on this tick.
                    if (walkingArray == null || walkingArray.size == 0) {
                        ret = PathMovingResult.END;
                        isRunningFlag = false;
                    } else {
                        // The target now moves to the next cell, so the direction below runs from
                        // the reached cell to the new target.
                        RemoveLastLockNext();

                        if (calcDirection)
                            dir = CalculateDirection((int) posToUpdate.x, (int) posToUpdate.y, (int) targetX, (int) targetY, posToUpdate);

                        ret = PathMovingResult.MEDIATE;
                    }
                }

                // The step was computed toward the old target even when the target has just
                // changed.
                posToUpdate.add(direction);
            }

            return ret;
        }

        /**
         * Удаляет точку из массива с путём и делает её следующей (целевой) точкой
         */
        private void RemoveLastLockNext() {
            int curIndex = walkingArray.size - 1;
            // Aims at the cell centre, e.g. cell (3,7) gives target (3.5,7.5).
            targetX = walkingArray.get(curIndex).x + 0.5f;
            targetY = walkingArray.get(curIndex).y + 0.5f;
            walkingArray.removeIndex(curIndex);
        }

        /**
         * Определение направления движения
         * @param prevX x предыдущей точки
         * @param prevY y предыдущей точки
         * @param nextX x будущей точки
         * @param nextY y будущей точки
         * @param position настоящее положение объекта
         * @return направление в которое смотрит объект
         */
        private Direction CalculateDirection(int prevX, int prevY, int nextX, int nextY, Vector2 position) {
            Direction ret;
            float rightBorder = prevX+1;
            float leftBorder = prevX;
            float topBorder = prevY+1;
            float bottomBorder = prevY;

            // Example with prev (2,2): next (3,3) gives UP, (1,1) gives DOWN, (3,2) or (2,1) gives
            // RIGHT, and (2,3) or (1,2) gives LEFT.
            if (nextX >= rightBorder && nextY >= topBorder) {
                ret = Direction.UP;
            } else if (nextX < leftBorder && nextY < bottomBorder) {
                ret = Direction.DOWN;
            } else if (nextX >= rightBorder || nextY < bottomBorder) {
                ret = Direction.RIGHT;
            } else if (nextX < leftBorder || nextY >= topBorder) {
                ret = Direction.LEFT;
            } else {
                // Same cell: the offset inside the cell decides. E.g. position (2.3,2.8) with prev
                // (2,2) gives dX 0.3 and dY 0.8, so RIGHT.
                float dX = position.x - prevX;
                float dY = position.y - prevY;

                if (dX <= 0.5f && dY >= 0.5f) {
                    ret = Direction.RIGHT;
                } else if (dY > 0.5f) {
                    ret = Direction.DOWN;
                } else if (dX >= 0.5f) {
                    ret = Direction.LEFT;
                } else {
                    ret = Direction.UP;
                }
            }

            return ret;
        }

        /**
         * Получение последнего значения направления
         */
        public Direction GetLastDirection() {
            // Null until a direction has been computed, either by the position overloads of
            // SetWalkingArray or when calcDirection is set.
            return dir;
        }

    }
}
