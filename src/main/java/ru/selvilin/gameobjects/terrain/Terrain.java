package ru.selvilin.gameobjects.terrain;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.utils.Array;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;

import ru.selvilin.gameobjects.NPChars.NPCarray;
import ru.selvilin.gameobjects.hero.Hero;
import ru.selvilin.gameobjects.terrain.drawings.Drawing;
import ru.selvilin.gameobjects.terrain.things.BonFire;
import ru.selvilin.gameobjects.terrain.things.FlowerBed;
import ru.selvilin.gameobjects.terrain.things.Thing;
import ru.selvilin.screens.inventoryscreen.Inventory;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimMath;
import ru.selvilin.utility.ZimMusic;
import ru.selvilin.utility.ZimShader;
import ru.selvilin.utility.zimanimation.FlashObject;

/**
 * Owns the 128x128 world grids as static fields, so the static accessors always read the grids of
 * the most recently constructed Terrain. After Dispose they are null until a new Terrain is built.
 */
public class Terrain
{
	//state of fog
	private static final byte	NO_FOG		= 0; //territory seen by the hero
	/**
	 * Only FAR_FOG ever becomes NEAR_FOG, and any fogged tile can become NO_FOG. No code here ever
	 * raises a tile's fog again.
	 */
	private static final byte	FAR_FOG		= 1; //territory never seen
	private static final byte	NEAR_FOG	= 2; //territory seen from a distance  

	/**
	 * The four grids run in parallel and are indexed [x][y] with 0..127 on both axes. None of the
	 * accessors check bounds.
	 */
	private static ET			fieldEarth[][];
	private static OT			fieldObjects[][];
	private static Thing		fieldThings[][];
	private static byte			fieldWarfog[][];

	private final float FOG_WAR_SPEED = 0.05f;
	private Array<FogAnimation> fogAnimation;

	private static Array<ZimMath.Int2>	blockedByNPC;//for representing blocked tiles on map
	
	private static TextureAtlas.AtlasRegion warFog;
	private int fogDispX;
	
	private TextureRegion bottomLeft, bottomRight;
	
	//since Terrain draw tiles from bottom to top, the bottom part isn't displayed if some part of next tile is higher
	//that's why there is necessary to display these areas explicitly
	private final int BOTTOM_WIDTH = 33;
	
	/**
	 * These are squared distances, compared with Hero.GetSquareDist to a tile centre. 64 gives a
	 * radius of 8 tiles for full sight and 100 gives a radius of 10 for near fog.
	 */
	private final int VISION_SQUARE_DIST_NEAR = 64;
	private final int VISION_SQUARE_DIST_FAR = 100;
	
	
	//since a z coord has influence to drawing, it's a necessary only to draw isoY
	//a little bit backwards for drawing a entity right from hero face
	private final float BEHIND_DISP = 10f;	
	
	//walking blocks for different object classes
	private static HeroBlock heroBlock	= new HeroBlock();
	private static EnemyBlock enemyBlock = new EnemyBlock();
	
	//coloring a world map
	private static void RenderRedMark(int indexX, int indexY)
	{
		// The red mark is drawn only when the tile is NO_FOG, so positions under any fog stay
		// hidden on the map.
		float redMarkX = ZimMath.GetIsoXFromIndex(indexX, indexY);
		float redMarkY = ZimMath.GetIsoYFromIndex(indexX, indexY);
		if (fieldWarfog[indexX][indexY] == NO_FOG)
			Mediator.batch.draw(OT.redMark, redMarkX, redMarkY);
	}
	
	private static void RenderTileForMap(int indexX, int indexY)
	{
		float screenX = ZimMath.GetIsoXFromIndex(indexX, indexY);
		float screenY = ZimMath.GetIsoYFromIndex(indexX, indexY);
		
		if (fieldWarfog[indexX][indexY] != NO_FOG)
			Mediator.batch.draw(warFog, screenX - Mediator.TILE_HALF_WIDTH, screenY);
		else
		{
			Mediator.batch.draw(fieldEarth[indexX][indexY].region, screenX - Mediator.TILE_HALF_WIDTH, screenY);
			OT curCell = fieldObjects[indexX][indexY];
			if (curCell.region != null)
				Mediator.batch.draw(curCell.region, screenX - curCell.xDisp, screenY - curCell.yDisp);
		}
	}
	
	/**
	 * Draws the whole map into the frame buffer, one diagonal of constant x+y at a time, from
	 * (127,127) down to (0,0), so nearer tiles overlap farther ones. The first loop covers 128
	 * diagonals (1..128 tiles) and the second covers 127 (127..1), which gives 8256 + 8128 = 16384
	 * = 128*128 tiles.
	 */
	public static void RenderMap(FrameBuffer frameBuffer, OrthographicCamera birdeyeCamera)
	{
		frameBuffer.bind();
		Gdx.gl.glClearColor(0f, 0.1f, 0f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		Mediator.batch.begin();
		Mediator.batch.setProjectionMatrix(birdeyeCamera.combined);
		
		int indexX0 = Mediator.FIELD_SIZE - 1;
		int indexY0 = Mediator.FIELD_SIZE - 1;

		//top half of a map
		for (int i = 0; i < Mediator.FIELD_SIZE; i++)
		{
			int rowAmount = i + 1;
			for (int j = 0; j < rowAmount; j++)
			{
				int indexX = indexX0 - i + j;
				int indexY = indexY0 - j;
				RenderTileForMap(indexX, indexY);
			}
		}
		
		//bottom half of a map
		for (int i = Mediator.FIELD_SIZE - 2; i >= 0; i--)
		{
			int rowAmount = i + 1;
			for (int j = 0; j < rowAmount; j++)
			{
				int indexX = j;
				int indexY = i - j;
				RenderTileForMap(indexX, indexY);
			}
		}
		
		//red squares for imitating real positions on a world map
		RenderRedMark((int)Hero.position.x, (int)Hero.position.y);
		// Marks are drawn after every tile so that no tile covers them.
		for (ZimMath.Int2 tile : blockedByNPC)
			RenderRedMark(tile.x, tile.y);
		
		Mediator.batch.end();
		FrameBuffer.unbind();
	}
	
	/**
	 * Creates a map from a data stream. If stream == null so creates a random map.
	 * @param inputStream - stream with data needing for restoring the map
	 * @throws IOException throws out if stream can't be read
	 */
	public Terrain(boolean NPSCreated, boolean heroCreated, DataInputStream inputStream) throws IOException
	{
		// This is set first because the objects initialised below may reach the terrain through
		// Mediator.
		Mediator.terrain = this;
		if (NPSCreated == false)
			Mediator.Terminate("нельзя создавать территория до создания персонажей");
		if (heroCreated == false)
			Mediator.Terminate("нельзя создавать территорию до героя");
		
		// OT must be initialised before FlowerBed, which receives its result.
		boolean objectInited = OT.Init();
		ET.Init();
		FlowerBed.Init(objectInited);
		BonFire.Init();
		
		fieldEarth = new ET[Mediator.FIELD_SIZE][Mediator.FIELD_SIZE];
		fieldObjects = new OT[Mediator.FIELD_SIZE][Mediator.FIELD_SIZE];
		fieldWarfog = new byte[Mediator.FIELD_SIZE][Mediator.FIELD_SIZE];
		fieldThings = new Thing[Mediator.FIELD_SIZE][Mediator.FIELD_SIZE];
		
		FogAnimation.animation = new Animation(FOG_WAR_SPEED,
				ET.GetRegion("warfog1"), ET.GetRegion("warfog2"));
		fogAnimation = new Array<FogAnimation>();
		
		//initialize the fog of war
		for (int i = 0; i < Mediator.FIELD_SIZE; i++)
			for (int j = 0; j < Mediator.FIELD_SIZE; j++)
				fieldWarfog[i][j] = Mediator.HIDE_WARFOG ? NO_FOG : FAR_FOG;
		
		warFog = ET.GetRegion("warfog");
		fogDispX = warFog.getRegionWidth() / 2;
		
		//setting visualized of tiles around the hero
		int heroPosX = (int)Hero.position.x;
		int heroPosY = (int)Hero.position.y;
		// This only seeds the visible area around the hero for a new map. When a save is loaded,
		// the fog read from the stream replaces these values.
		if (Mediator.HIDE_WARFOG == false)
		{
			// The window spans ±10 tiles around the hero, clipped to the map, with the end index
			// exclusive.
			int iStart = Math.max(0, heroPosX - Mediator.VISIBLE_DIST);
			int iEnd = Math.min(Mediator.FIELD_SIZE, heroPosX + Mediator.VISIBLE_DIST);
			int jStart = Math.max(0, heroPosY - Mediator.VISIBLE_DIST);
			int jEnd = Math.min(Mediator.FIELD_SIZE, heroPosY + Mediator.VISIBLE_DIST);
			for (int i = iStart; i < iEnd; i++)
				for (int j = jStart; j < jEnd; j++)
				{
					float heroSquareDist = Hero.GetSquareDist(i + 0.5f, j + 0.5f);	
					if (heroSquareDist < VISION_SQUARE_DIST_NEAR && fieldWarfog[i][j] != NO_FOG)
						fieldWarfog[i][j] = NO_FOG;
					else if (heroSquareDist < VISION_SQUARE_DIST_FAR && fieldWarfog[i][j] == FAR_FOG)
						fieldWarfog[i][j] = NEAR_FOG;
				}
		}

		//reading residual stuff
		bottomLeft = ET.GetRegion("BottomLeft");
		bottomRight = ET.GetRegion("BottomRight");
		
		//blocking tiles by NPC
		blockedByNPC = NPCarray.GetBlockedTiles();

		// The per-tile layout must match AppendDataToSaveFile: earth short, object short, fog
		// byte, then the thing's own data when the object has a thingClass. Any failure, including
		// a short stream or a missing DataInputStream constructor, ends in Mediator.Terminate
		// instead of the declared IOException.
		if (inputStream != null)
		{
			try
			{
				for (int i = 0; i < Mediator.FIELD_SIZE; i++)
					for (int j = 0; j < Mediator.FIELD_SIZE; j++)
					{
						fieldEarth[i][j] = ET.GetFromValue(inputStream.readShort());
						OT objectToLoad = OT.GetFromValue(inputStream.readShort());
						fieldObjects[i][j] = objectToLoad;
						fieldWarfog[i][j] = inputStream.readByte();
						if (objectToLoad.thingClass != null)	//only for things (flower bed, bon fire and so on)
						{
							// Every thing class needs a public constructor taking a
							// DataInputStream.
							Constructor<?> ctor = objectToLoad.thingClass.getConstructor(DataInputStream.class);
							Object object = ctor.newInstance(inputStream);
							fieldThings[i][j] = (Thing)object;
						}
					}
			}
			catch (Exception e)
			{
				Mediator.Terminate("нет такого метода");
			}
		}
		else
		{
			try
			{
			// The stream is null on this branch.
			TerrainGenerator.GenerateMap(inputStream,
					fieldObjects, fieldEarth, fieldWarfog, 
					blockedByNPC);
			}
			catch (Exception e)
			{
				Mediator.Terminate("нет такого метода");
			}
		}
	}

	/**
	 * Calculates fog animation data and updates the fog of war around the hero
	 * @param dT : float, time quant between frames
	 */
	public void Update(float dT)
	{
		// The index advances only when nothing was removed, because removeIndex shifts the next
		// element into slot i.
		for (int i = 0; i < fogAnimation.size; )
		{
			FogAnimation curAnimation = fogAnimation.get(i);
			curAnimation.lifeTime += dT;
			if (FogAnimation.animation.isAnimationFinished(curAnimation.lifeTime))
			{
				fogAnimation.removeIndex(i);
				continue;
			}
			++i;
		}

		int heroPosX = (int)Hero.position.x;
		int heroPosY = (int)Hero.position.y;

		int iStart = Math.max(0, heroPosX - Mediator.VISIBLE_DIST);
		int iEnd = Math.min(Mediator.FIELD_SIZE, heroPosX + Mediator.VISIBLE_DIST);
		int jStart = Math.max(0, heroPosY - Mediator.VISIBLE_DIST);
		int jEnd = Math.min(Mediator.FIELD_SIZE, heroPosY + Mediator.VISIBLE_DIST);
		for (int i = iStart; i < iEnd; i++)
			for (int j = jStart; j < jEnd; j++)
			{
				float heroSquareDist = Hero.GetSquareDist(i + 0.5f, j + 0.5f);
				if (heroSquareDist < VISION_SQUARE_DIST_NEAR && fieldWarfog[i][j] != NO_FOG)
				{
					fieldWarfog[i][j] = NO_FOG;
					// Only tiles that become fully visible start a dissolve animation. The
					// constructor never adds any, so a new map starts without them.
					fogAnimation.add(new FogAnimation(i, j));
				}
				else if (heroSquareDist < VISION_SQUARE_DIST_FAR && fieldWarfog[i][j] == FAR_FOG)
					fieldWarfog[i][j] = NEAR_FOG;
			}
	}

	/**
	 * Draws the visible part of the world
	 */
	public void Draw()
	{
		//sorting
		Drawing.SortArray();

		//used for defining a start point for drawing the map
		int indexX0;
		int indexY0;
		
		//world position of the top left screen corner
		ZimMath.GetWorldFromScreen(0f, Mediator.viewHeight, Mediator.fl);
		float maxX = Mediator.fl[0];
		float maxY = Mediator.fl[1];
		
		int upRow = (int)maxY;
		
		//drawing earth 
		ZimShader.SetWarFogCode(ZimShader.SHADER_TYPE.SHOW_HALF);
		indexX0 = (int)maxX;	//corner position
		// Each row walks (x+1, y-1), which keeps x+y constant along one iso row. Between rows the
		// start alternately loses one x or one y, so every row moves one diagonal down without
		// drifting sideways on screen.
		indexY0 = (int)maxY + 2 - Mediator.borderSpace;  //+2 for starting from the higher corner
		
		for (int j = upRow; j < Mediator.screenHomoIsoHeight + upRow; j++)//upRow is a correction for flat view
		{
			int indexX = indexX0;
			int indexY = indexY0;
			
			int colCounter = indexX;
			for (int i = colCounter; i < Mediator.screenHomoIsoWidth + colCounter; i++)
			{	
				//checking borders
				if (indexX < 0 || indexX >= Mediator.FIELD_SIZE || indexY < 0 || indexY >= Mediator.FIELD_SIZE)
				{
					indexX++;
					indexY--;
					continue;
				}
				
				//if cell is invisible
				if (fieldWarfog[indexX][indexY] == FAR_FOG && (indexX != 0 && indexY != 0))	//because of the valuable borders
				{
					indexX++;
					indexY--;
					continue;
				}
				
				//render possible
				ET tile = fieldEarth[indexX][indexY];
				float screenX = ZimMath.GetIsoXFromIndex(indexX, indexY);
				float screenY = ZimMath.GetIsoYFromIndex(indexX, indexY);

				Mediator.batch.draw(tile.region, screenX - Mediator.TILE_HALF_WIDTH, screenY + tile.height);
				
				//drawing an object
				OT curCell = fieldObjects[indexX][indexY];
				if (curCell.alwaysUnder)
					//!!! carefully with disp. by hand
					Mediator.batch.draw(curCell.region,
							screenX - curCell.xDisp, screenY - curCell.yDisp);
				
				//down parts
				boolean drawLeftBottom;
				// A bottom edge is drawn where the neighbour at x-1 (left) or y-1 (right) is
				// lower. At the map edge it is drawn unless the tile is at water height.
				if (indexX == 0)
					drawLeftBottom = (tile.height != ET.WATER000.height);
				else if (fieldEarth[indexX - 1][indexY].height < tile.height)
					drawLeftBottom = true;
				else
					drawLeftBottom = false;
				
				boolean drawRightBottom;
				if (indexY == 0)
					drawRightBottom = (tile.height != ET.WATER000.height);
				else 
				if (fieldEarth[indexX][indexY - 1].height < tile.height)
					drawRightBottom = true;
				else
					drawRightBottom = false;
				
				//final decision
				if (drawLeftBottom)
					Mediator.batch.draw(bottomLeft,
							screenX - Mediator.TILE_HALF_WIDTH,
							screenY - BOTTOM_WIDTH);
				if (drawRightBottom)
					Mediator.batch.draw(bottomRight,
							screenX,
							screenY - BOTTOM_WIDTH);
				
				indexX++;
				indexY--;
			}
			
			//updating start position
			if (j % 2 == 0)
				indexX0--;
			else
				indexY0--;
		}
		
		//next - "main" part
		indexX0 = (int)maxX;	//x
		indexY0 = (int)maxY + 2 - Mediator.borderSpace;	//y
		
		//for the cycle drawing everything additionally 
		int downRow = upRow + 3;
		
		for (int j = upRow; j < Mediator.screenHomoIsoHeight + downRow; j++)
		{
			int indexX = indexX0;
			int indexY = indexY0;
			
			// This resets the code that the SHOW_NOTHING call below leaves set for the next row.
			ZimShader.SetWarFogCode(ZimShader.SHADER_TYPE.SHOW_HALF);

			int colCounter = indexX;
			for (int i = colCounter; i < Mediator.screenHomoIsoWidth + colCounter; i++)
			{
				//checking borders
				if (indexX < 0 || indexX >= Mediator.FIELD_SIZE || indexY < 0 || indexY >= Mediator.FIELD_SIZE)
				{
					indexX++;
					indexY--;
					continue;
				}
				
				//if cell is invisible
				if (fieldWarfog[indexX][indexY] == FAR_FOG)
				{
					indexX++;
					indexY--;
					continue;
				}
				
				float screenX = ZimMath.GetIsoXFromIndex(indexX, indexY);
				float screenY = ZimMath.GetIsoYFromIndex(indexX, indexY);
								
				//drawing an object
				OT curCell = fieldObjects[indexX][indexY];
				if (curCell.region != null && curCell.alwaysUnder == false)
					Mediator.batch.draw(curCell.region,
							screenX - curCell.xDisp, screenY - curCell.yDisp);
				
				//drawing a possible thing
				if (fieldThings[indexX][indexY] != null)
					fieldThings[indexX][indexY].Draw(screenX, screenY);
				
				indexX++;
				indexY--;
			}
			
			ZimShader.SetWarFogCode(ZimShader.SHADER_TYPE.SHOW_NOTHING);
			
			//entities standing above the next row are drawn now, it's needed for correct sorting
			float nextHeight = ZimMath.GetIsoYFromIndex(indexX, indexY) - BEHIND_DISP;
			Drawing.DrawUnder(nextHeight);
			
			//updating start position
			if (j % 2 == 0)
				indexX0--;
			else
				indexY0--;
		}
		
		// Fog is drawn last so it covers ground, objects and entities. Only tiles with some fog
		// are drawn.
		ZimShader.SetWarFogCode(ZimShader.SHADER_TYPE.STANDARD);
		indexX0 = (int)maxX;	//x
		indexY0 = (int)maxY + 2 - Mediator.borderSpace;	//y
		
		//third part - drawing a fog -war
		for (int j = upRow; j < Mediator.screenHomoIsoHeight + upRow; j++)//upRow is a correction for flat view
		{
			int indexX = indexX0;
			int indexY = indexY0;
			
			int colCounter = indexX;
			for (int i = colCounter; i < Mediator.screenHomoIsoWidth + colCounter; i++)
			{	
				//checking borders
				if (indexX < 0 || indexX >= Mediator.FIELD_SIZE || indexY < 0 || indexY >= Mediator.FIELD_SIZE)
				{
					indexX++;
					indexY--;
					continue;
				}
				
				//no fog on the cell
				if (fieldWarfog[indexX][indexY] == NO_FOG)
				{
					indexX++;
					indexY--;
					continue;
				}
				
				//drawing warfog
				float screenX = ZimMath.GetIsoXFromIndex(indexX, indexY);
				float screenY = ZimMath.GetIsoYFromIndex(indexX, indexY);
				Mediator.batch.draw(warFog, screenX - fogDispX, screenY);
				
				indexX++;
				indexY--;
			}
			
			//updating start position
			if (j % 2 == 0)
				indexX0--;
			else
				indexY0--;
		}
		
		//drawing flashing objects
		Drawing.Clear();
		
		//fog dissolving animations
		for (FogAnimation fa :fogAnimation)
			fa.Draw();
	}

	/**
	 * Adds the FlashObject into drawing queue
	 * @param flashObject - a instance of the flash objects
	 * @param worldPosX - x coordinate
	 * @param worldPosY - y coordinate
	 */
	public void AddToDraw(FlashObject flashObject, float worldPosX, float worldPosY)
	{
		float drawPositionX = ZimMath.GetIsoXFromWorld(worldPosX, worldPosY);
		float drawPositionY = ZimMath.GetIsoYFromWorld(worldPosX, worldPosY);
		
		//check borders
		if (drawPositionX + flashObject.rightDisp < Mediator.camera.leftBorder || 
				drawPositionX - flashObject.leftDisp > Mediator.camera.rightBorder ||
				drawPositionY + flashObject.topDisp < Mediator.camera.bottomBorder ||
				drawPositionY - flashObject.bottomDisp > Mediator.camera.topBorder)
			return;
		
		Drawing.AddInstance(flashObject, drawPositionX, drawPositionY);
	}
	
	/**
	 * Adds the region into drawing queue
	 * @param region - certain AtlasRegion
	 * @param worldPosX - x coordinate
	 * @param worldPosY - y coordinate + height
	 * @param height - height depending from a z coordinate
	 */
	public void AddToDraw(TextureAtlas.AtlasRegion region, float worldPosX, float worldPosY, int height)
	{
		float drawPositionX = ZimMath.GetIsoXFromWorld(worldPosX, worldPosY);
		float drawPositionY = ZimMath.GetIsoYFromWorld(worldPosX, worldPosY);
		
		// The horizontal position includes the atlas offset, and the vertical bounds are shifted
		// by height.
		float hor = drawPositionX + region.offsetX;
		if (hor + region.getRegionWidth() < Mediator.camera.leftBorder || 
				hor - region.getRegionWidth() > Mediator.camera.rightBorder ||
				drawPositionY + region.getRegionHeight() + height < Mediator.camera.bottomBorder ||
				drawPositionY - region.getRegionHeight() + height > Mediator.camera.topBorder)
			return;
		Drawing.AddInstance(region, hor, drawPositionY, height);
	}

	/**
	 * Frees a memory from used objects
	 */
	public void Dispose()
	{
		OT.Dispose();
		ET.Dispose();

		// Any static accessor called after this throws a NullPointerException until a new Terrain
		// is constructed.
		fieldEarth = null;
		fieldObjects = null;
		fieldWarfog = null;
		fieldThings = null;
	}

	/**
	 * Tries to pick something for the Hero from a big TerrainObject.
	 * @param indX - x index
	 * @param indY - y index
	 * @return TerrainObject or NOTH_EMPTY if there wasn't picking
	 */
	public OT TryPickFromTerritory(int indX, int indY)
	{
		// If the object is not PICKABLE, the cell is unchanged and NOTH_EMPTY is returned.
		// Otherwise the original object is returned and the cell is replaced by the object whose
		// value is data0.
		OT result = fieldObjects[indX][indY];
		//check allowing
		if (result.property != OT.OP.PICKABLE)
			result = OT.NOTH_EMPTY;
		else
		{
			switch (result)
			{
			case FLAX:
			case CAMOMILE:
				ZimMusic.Play(ZimMusic.SFX.POP);
				break;
			default:
				break;
			}
			//normal picking
			fieldObjects[indX][indY] = OT.GetFromValue(result.data0);
		}
		
		return result;
	}
	
	/**
	 * Tries to pick something for the Hero from a small TerrainObject inserted into a big Terrain chunk.
	 * @param indX - x index
	 * @param indY - y index
	 * @return picked inventory slot or null
	 */
	public Inventory.Slot TryPickFromThing(int indX, int indY)
	{
		// Returns null when the flower bed has no thing attached. Any other object on the tile
		// terminates.
		Inventory.Slot slot = null;
		
		if (fieldObjects[indX][indY] == OT.FLOWER_BED)
		{
			FlowerBed fb = (FlowerBed)fieldThings[indX][indY];
			if (fb != null)
				slot = fb.RemoveItem();
		}
		else
			Mediator.Terminate("попытка подобрать предмет из неправильного объекта");
		
		return slot;
	}

	/**
	 * Tries to chop a TerrainObject
	 * @param indX - x index
	 * @param indY - y index
	 */
	public void TryChop(int indX, int indY)
	{
		// TREE becomes LOG and FIR becomes LOG_FIR. Anything else terminates.
		switch (fieldObjects[indX][indY])
		{
		case TREE:
			fieldObjects[indX][indY] = OT.LOG;
			break;
		case FIR:
			fieldObjects[indX][indY] = OT.LOG_FIR;
			break;
		default:
			Mediator.Terminate("попытка вырубить невырубляемое");
		}
	}

	/**
	 * Tries to dig something from a tile
	 * @param indX - x index
	 * @param indY - y index
	 */
	public void TryPickaxe(int indX, int indY)
	{
		// The object is not checked here. Any object is replaced by the one its data0 maps to.
		fieldObjects[indX][indY] = OT.GetFromValue(fieldObjects[indX][indY].data0);
	}
	
	public static boolean StartEvent(int indX, int indY)
	{
		return fieldObjects[indX][indY].event.DoEvent(indX, indY);
	}
	
	public static boolean IsWater(int indX, int indY)
	{
		return fieldEarth[indX][indY].isWater();
	}
	
	public static boolean IsUnderFog(int indX, int indY)
	{
		return fieldWarfog[indX][indY] != NO_FOG;
	}
	
	public static ET GetEarthTile(int indX, int indY)
	{
		return fieldEarth[indX][indY];
	}
	
	public static OT GetObjectTile(int indX, int indY)
	{
		return fieldObjects[indX][indY];
	}
	
	public static OT.OP GetObjectProperty(int indX, int indY)
	{
		return fieldObjects[indX][indY].property;
	}
	
	public void InsertIntoThing(int indX, int indY, Inventory.I type)
	{
		// The caller must ensure the flower bed has its thing. A null thing throws here.
		if (fieldObjects[indX][indY] == OT.FLOWER_BED)
		{
			FlowerBed fb = (FlowerBed)fieldThings[indX][indY];
			fb.InsertItem(type);
		}
		else
			Mediator.Terminate("попытка установить предмет в непредназначенное для этого место");
	}
	
	public static Object GetThing(int indX, int indY)
	{
		return fieldThings[indX][indY];
	}
	
	public void SetObject(OT type, int indX, int indY)
	{
		fieldObjects[indX][indY] = type;
		//A thing is a part of terrain having specific primary parameters
		if (type.thingClass != null)
			try
			{
				// Things placed at runtime are built with their no-argument constructor, while
				// loaded ones are built from the stream.
				fieldThings[indX][indY] = (Thing)type.thingClass.newInstance();
			}
			catch (Exception e)
			{
				Mediator.Terminate("сломалось преобразование типов");
			}
	}
	
	/**
	 * The tile must hold a FlowerBed thing. Otherwise the cast or the call fails.
	 */
	public static void PourTile(int indX, int indY)
	{
		((FlowerBed)fieldThings[indX][indY]).Poured();
	}
	
	public void SetTile(ET type, int indX, int indY)
	{
		fieldEarth[indX][indY] = type;
	}
	
	public static BiomType GetBiomType(int indX, int indY)
	{
		return fieldEarth[indX][indY].biomType;
	}
	
	public static boolean IsEmptyObject(int indX, int indY)
	{
		return fieldObjects[indX][indY] == OT.NOTH_EMPTY;
	}
	
	/**
	 * Appends a data to a save file
	 * @param outStream is a opened save file
	 * @throws IOException if the stream can't be written
	 */
	public void AppendDataToSaveFile(DataOutputStream outStream) throws IOException
	{				
		// The order is i-major, then j, matching the read loop in the constructor.
		for (int i = 0; i < Mediator.FIELD_SIZE; i++)
		{
			for (int j = 0; j < Mediator.FIELD_SIZE; j++)
			{
				//save tile information
				outStream.writeShort(fieldEarth[i][j].value);
				outStream.writeShort(fieldObjects[i][j].value);
				outStream.writeByte(fieldWarfog[i][j]);
				
				if (fieldObjects[i][j] == OT.FLOWER_BED)
				{
					FlowerBed fb = (FlowerBed)fieldThings[i][j];
					fb.AppendToStream(outStream);
				}
			}
		}
	}
	
	public enum BLOCK_TYPE
	{
		HERO(heroBlock),
		ENEMY(enemyBlock);
				
		private WalkingBlock walkingBlock;
		
		private BLOCK_TYPE(WalkingBlock walkingBlock)
		{
			this.walkingBlock = walkingBlock;
		}
		public boolean isBlocked(int indX, int indY)
		{
			return walkingBlock.isBlocked(indX, indY);
		}
		
	}
	
	public interface WalkingBlock
	{
		public abstract boolean isBlocked(int indX, int indY);
	}
	
	/**
	 * The hero is blocked by blocking objects as well as by blocked ground.
	 */
	private static class HeroBlock implements WalkingBlock
	{
		@Override
		public boolean isBlocked(int indX, int indY)
		{
			return fieldObjects[indX][indY].isBlocked || fieldEarth[indX][indY].blocked;
		}
	}
	
	/**
	 * Enemies are blocked only by ground, so they pass through objects.
	 */
	private static class EnemyBlock implements WalkingBlock
	{
		@Override
		public boolean isBlocked(int indX, int indY)
		{
			return fieldEarth[indX][indY].blocked;
		}
	}
	
	public static enum BiomType
	{
		NONE,
		FIELD,
		FOREST,
		SWAMP
	}
	
	private static class FogAnimation
	{
		/**
		 * This is shared by all instances and is set in the Terrain constructor, which must run
		 * before any instance is drawn.
		 */
		private static Animation animation;
		private int posX, posY;
		private float lifeTime;

		private FogAnimation(int posX, int posY)
		{
			this.posX = posX;
			this.posY = posY;
			
			lifeTime = 0f;
		}

		private void Draw()
		{
			float screenX = ZimMath.GetIsoXFromIndex(posX, posY);
			float screenY = ZimMath.GetIsoYFromIndex(posX, posY);

			TextureAtlas.AtlasRegion region =
					(TextureAtlas.AtlasRegion)animation.getKeyFrame(lifeTime);
			Mediator.batch.draw(region,
					region.offsetX + screenX - Mediator.TILE_HALF_WIDTH,
					screenY + region.offsetY);
		}
	}
}
