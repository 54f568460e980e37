/*
 * Holds an enemy's position, movement strategy and animation, plus the art and radii shared by all
 * enemies. StaticInit loads the sprite sheet and derives the spawn and despawn radii. Spawn builds
 * a Wolf or Devil, either at a given cell or at a random point on a circle around the hero. Each
 * Update lets the current strategy move the enemy and choose the next strategy, then starts a
 * battle if the hero is close or marks the enemy dead if it is far.
 */
package ru.selvilin.gameobjects.ArtInt.enemies;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import ru.selvilin.gameobjects.ArtInt.strategies.Strategy;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.Terrain;
import ru.selvilin.screens.battlescreen.BattleParams;
import ru.selvilin.screens.battlescreen.BattleScreen;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;

public class Enemy
{
	//for draw
	protected static Animation wolfAnimation, devilAnimation;
	private static final float ANIMATION_SPEED = 2.f;
	private static Texture texture;
	private static final int MONSTER_Y_OFFSET = 12;
	private static final int REGION_WIDTH = 64;
	private static final int REGION_HEIGHT = 128;
	
	protected Animation curAnimation;
	private float elapsedTime;
	
	/**
	 * Squared distance, so it compares directly with the hero's squared distance. It equals (1.5 ×
	 * SPAWN_RADIUS)², so an enemy is dropped once it is 1.5 times as far from the hero as its
	 * spawn distance.
	 */
	private static float END_SQUARE_RADIUS;
	private static float SPAWN_RADIUS;
	
	private final float VELOCITY = 2.f;
	
	public static enum EnemyType
	{
		DEVIL,
		WOLF
	}
	
	public static enum AnimationType
	{
		IDLE,
		DAMAGE,
		HIT,
		DIE
	}
	
	protected BattleParams battleParams = null;
	
	private Vector2 position;
	private Strategy curStrategy;
	/**
	 * Each enemy owns its three strategy objects. Field initialisers run before the constructor
	 * body, so these exist when SetStrategy is first called.
	 */
	private Strategy strategyIdle = Strategy.CreateStrategy(Strategy.StrategyType.IDLE);
	private Strategy strategyWalk = 
			Strategy.CreateStrategy(Strategy.StrategyType.WALK);
	private Strategy strategyRunForHero = 
			Strategy.CreateStrategy(Strategy.StrategyType.RUNFORHERO);
	
	private boolean isDead;
	private boolean isFought;
	
	protected Enemy(int indX, int indY)
	{
		SetStrategy(strategyIdle);
		
		isDead = false;
		isFought = false;
		
		// Adding 0.5 puts the enemy at the centre of its cell.
		position = new Vector2(indX + 0.5f, indY + 0.5f);
	}

	public static void StaticInit()
	{
		texture = new Texture(Gdx.files.internal("enemy.png"));
				
		//wolf
		TextureAtlas.AtlasRegion[] wolfRegions = new TextureAtlas.AtlasRegion[2];
		TextureAtlas.AtlasRegion[] devilRegions = new TextureAtlas.AtlasRegion[2];
		
		// The sheet holds four 64×128 frames in a row: wolf at x 0 and 64, devil at x 128 and 192.
		wolfRegions[0] = new TextureAtlas.AtlasRegion(texture,
				0,0,REGION_WIDTH, REGION_HEIGHT);
		wolfRegions[1] = new TextureAtlas.AtlasRegion(texture, 
				REGION_WIDTH,0,REGION_WIDTH, REGION_HEIGHT);
		
		//devil
		devilRegions[0] = new TextureAtlas.AtlasRegion(texture,
				2 * REGION_WIDTH,0,REGION_WIDTH, REGION_HEIGHT);
		devilRegions[1] = new TextureAtlas.AtlasRegion(texture, 
				3 * REGION_WIDTH,0,REGION_WIDTH, REGION_HEIGHT);
		
		
		// Both animations share the same offsets, -33 on x and -12 on y; Draw passes offsetY on to
		// Mediator.AddToDraw.
		wolfRegions[0].offsetX = devilRegions[0].offsetX = -REGION_WIDTH/2 - 1;
		wolfRegions[1].offsetX = devilRegions[1].offsetX = -REGION_WIDTH/2 - 1;
		wolfRegions[0].offsetY = devilRegions[0].offsetY = -MONSTER_Y_OFFSET;
		wolfRegions[1].offsetY = devilRegions[1].offsetY = -MONSTER_Y_OFFSET;
		
		// half tile sizes
		float a = 7.8125f;
		float b = 8.59375f;
		float geoMean = ZimMath.GeoMean(a, b);
		SPAWN_RADIUS = geoMean * (float)Math.sqrt(2) * 1.3f; //1.3f - spare
		END_SQUARE_RADIUS = SPAWN_RADIUS * SPAWN_RADIUS * 1.5f * 1.5f;
		
		// Each frame lasts two seconds, and Draw loops the animation.
		wolfAnimation = new Animation(ANIMATION_SPEED, wolfRegions);
		devilAnimation = new Animation(ANIMATION_SPEED, devilRegions);
	}
	
	public static void StaticDispose()
	{
		texture.dispose();
	}
	
	/**@Return true if battle began*/
	public boolean Update(float dT)
	{
		// Measured before the strategy moves the enemy, so the clash and despawn tests use the
		// position from before this move.
		float heroSquareDist = Hero.GetSquareDist(position);
		
		elapsedTime += dT;
		
		Strategy.StrategyResult result = curStrategy.Update(position, dT, VELOCITY);
		// Any of these three results restarts the animation clock, even when the same strategy is
		// chosen again.
		switch(result)
		{
			case W_WALK:
				SetStrategy(strategyWalk);
				break;
			case W_RUNFORHERO:
				SetStrategy(strategyRunForHero);
				break;
			case W_IDLE:
				SetStrategy(strategyIdle);
				break;
			default:
				break;
		}
		
		if(heroSquareDist <= Mediator.CLASH_SQUARE_DIST)
		{
			Mediator.StartBattle(battleParams);
			isFought = true;
		}
		else
		{
			// Between the clash distance and END_SQUARE_RADIUS, the enemy keeps roaming.
			if(heroSquareDist >= END_SQUARE_RADIUS)
			{
				isDead = true;
			}
			return false;
		}
		
		return true; //only when battle began
	}
	
	public void Draw()
	{
		// Skipped when its cell, truncated from the centred position, is under fog.
		if(!Terrain.IsUnderFog((int)position.x, (int)position.y))
		{	
			TextureAtlas.AtlasRegion regToDraw = (TextureAtlas.AtlasRegion)curAnimation.getKeyFrame(elapsedTime, true);
			Mediator.AddToDraw(regToDraw, position, (int)regToDraw.offsetY);
		}
	}

	public static Enemy Spawn(int indX, int indY, EnemyType enemyType)
	{
		Enemy enemy;
		switch(enemyType)
		{
			case DEVIL:
				enemy = new Devil(indX, indY);
				break;
			case WOLF:
				enemy = new Wolf(indX, indY);
				break;
			default:
				// Not reached by the two current types; Terminate gets a message and null is
				// returned.
				Mediator.Terminate("попытка родить нерождаемого персонажа");
				enemy = null;
		}
		
		return enemy;
	}
	
	public static Enemy Spawn(EnemyType enemyType)
	{
		// The angle is in degrees from 0 up to 360. The point lies SPAWN_RADIUS from the hero and
		// is truncated to a cell, so -0.4 becomes 0 and passes the bounds check.
		float angle = Mediator.random.nextFloat() * 360.f;
		int indX = (int) (Hero.position.x + MathUtils.cosDeg(angle) * SPAWN_RADIUS);
		int indY = (int) (Hero.position.y + MathUtils.sinDeg(angle) * SPAWN_RADIUS);
	
		boolean normalPosition = (indX >= 0 && indX < Mediator.FIELD_SIZE &&
				indY >= 0 && indY < Mediator.FIELD_SIZE);		
				
		// Off-field or blocked cells return null, and the caller skips the spawn.
		if(!normalPosition || Terrain.BLOCK_TYPE.ENEMY.isBlocked(indX,indY))
		{
			return null;
		}
		
		return Spawn(indX, indY, enemyType);
	}
	
	private void SetStrategy(Strategy strategy)
	{
		curStrategy = strategy;
		elapsedTime = 0.f;
	}
	
	public boolean isDead()
	{
		return isDead;
	}

	public boolean isFighting()
	{
		return isFought;
	}
	
	/**
	 * Holder for one strike: where it lands, its delay and which animation number plays.
	 */
	public static class Strike
	{
		public int animationNumber;
		public float strikeDelay;
		public BattleScreen.StrikePlace strikePlace;
		
		public Strike(BattleScreen.StrikePlace strikePlace, float strikeDelay, int animationNumber)
		{
			this.strikePlace = strikePlace;
			this.strikeDelay = strikeDelay;
			this.animationNumber = animationNumber;
		}
	}


	
}
