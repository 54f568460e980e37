/*
 * A scene2d main menu that doubles as a loading screen: two full-stage tables share one Stage, and
 * SetState makes exactly one of them visible. Button listeners forward clicks to Mediator and keep
 * continueMode and the first button's label in step, while show() re-syncs the save button each
 * time the menu appears. StartLoading queues a LoadedContent and switches to the loading table;
 * render then draws the label for one frame before running the queued work. OpenMenu shows the
 * buttons instead and drops any queued work.
 */
package ru.selvilin.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.utils.viewport.ScalingViewport;

import ru.selvilin.ungiftedgnome.MainClass;
import ru.selvilin.utility.Mediator;
import ru.selvilin.utility.ZimFiles;
import ru.selvilin.utility.ZimFont;
import ru.selvilin.utility.ZimScreen;

public class MenuScreen extends ZimScreen implements Screen {
    /**
     * Pending work, non-null only from StartLoading until the render frame that runs LoadStart and
     * LoadEnd.
     */
    private LoadedContent loadedContent = null;

    /**
     * When true the first button resumes the game instead of starting a new one; set after a start
     * or a successful load, cleared by show() after a death pause.
     */
    boolean continueMode = false;

    /**
     * Scaling.none keeps the virtual viewWidth×viewHeight unscaled; Reset re-fits the viewport to
     * the window size.
     */
    private ScalingViewport viewport = new ScalingViewport(Scaling.none,Mediator.viewWidth,Mediator.viewHeight);
    private Stage stage = new Stage(viewport);

    private Table tableLoading = new Table();
    private Table tableButtons = new Table(); // стол, где разместится кнопочное меню

    private boolean firstFrame; // для скрытия загрузки перед первым кадром
    private boolean loadStartTriggered; // для того, чтобы загрузка началась с интервалом в 1 кадр

    private TextureAtlas atlas;

    private TextButton tbStartGame, tbSave;

    @Override
    public boolean hasInterface() {
        return false;
    }

    /**
     * Re-fits the viewport using the window size kept in Mediator.
     */
    @Override
    public void Reset() {
        viewport.update(Mediator.winWidth, Mediator.winHeight);
    }

    public MenuScreen()
    {
        // Runs internalClick only while the owning button is enabled, so a greyed-out button does
        // nothing when tapped.
        abstract class ButtonListener extends ClickListener{
            private TextButton parentButton;

            ButtonListener(TextButton parentButton)
            {
                super();
                this.parentButton = parentButton;
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(!parentButton.isDisabled())
                    internalClick();
            }
            public abstract void internalClick();
        }

        // Both tables fill the stage so each centres its content over the whole screen.
        tableLoading.setFillParent(true);
        tableButtons.setFillParent(true);
        stage.addActor(tableButtons);
        stage.addActor(tableLoading);

        Label.LabelStyle labelStyle = new Label.LabelStyle(ZimFont.menuFont, Color.WHITE);
        Label label = new Label("ЗАГРУЗКА...", labelStyle);

        // The atlas is owned by this screen and released in dispose().
        atlas = new TextureAtlas("atlases/main_menu.atlas");
        TextureRegionDrawable trdWhite = new TextureRegionDrawable(atlas.findRegion("menu_button"));
        TextureRegionDrawable trdPressed = new TextureRegionDrawable(atlas.findRegion("menu_button_pressed"));
        TextureRegionDrawable trdDisabled = new TextureRegionDrawable(atlas.findRegion("menu_button_disabled"));

        // The up and checked states share the plain region; the disabled state gets its own region
        // and grey text.
        TextButton.TextButtonStyle tbsGlob = new TextButton.TextButtonStyle(trdWhite, trdPressed, trdWhite, ZimFont.menuFont);
        tbsGlob.fontColor = Color.BLACK;
        tbsGlob.disabled = trdDisabled;
        tbsGlob.disabledFontColor = Color.GRAY;

        tbStartGame = new TextButton("НОВАЯ ИГРА", tbsGlob);
        TextButton tbExit = new TextButton("ВЫХОД", tbsGlob);
        tbSave = new TextButton("СОХРАНИТЬ", tbsGlob);
        // Save stays disabled until show() finds resources loaded outside a death pause.
        tbSave.setDisabled(true);
        TextButton tbLoad = new TextButton("ЗАГРУЗИТЬ", tbsGlob);
        // Load is enabled only if a save file already exists when the menu is built; a later save
        // click enables it too.
        tbLoad.setDisabled(!ZimFiles.saveFileExists());

        // The first click starts a new game and turns the button into a continue button; every
        // later click resumes.
        ClickListener clStartGame = new ButtonListener(tbStartGame) {
            @Override
            public void internalClick() {
                if(continueMode)
                    Mediator.ContinueClicked();
                else {
                    Mediator.StartGameClicked();
                    continueMode = true;
                    tbStartGame.setText("ПРОДОЛЖИТЬ");
                }
            }
        };
        tbStartGame.addListener(clStartGame);

        // After saving, save is disabled until the next show(), and load is enabled because a save
        // file now exists.
        ClickListener clSaveGame = new ButtonListener(tbSave) {
            @Override
            public void internalClick() {
                tbSave.setDisabled(true);
                tbLoad.setDisabled(false);
                Mediator.SaveGameClicked();
            }
        };
        tbSave.addListener(clSaveGame);

        // The menu switches to continue mode only when onLoadClicked reports success.
        ClickListener clLoadGame = new ButtonListener(tbLoad) {
            @Override
            public void internalClick() {
                if(Mediator.mainClass.onLoadClicked())
                {
                    continueMode = true;
                    tbStartGame.setText("ПРОДОЛЖИТЬ");
                }
            }
        };
        tbLoad.addListener(clLoadGame);

        ClickListener clExit = new ButtonListener(tbExit) {
            @Override
            public void internalClick() {
                Gdx.app.exit();
            }
        };
        tbExit.addListener(clExit);

        // The buttons are stacked one per row by calling row() between them.
        tableLoading.add(label);
        tableButtons.add(tbStartGame);
        tableButtons.row();
        tableButtons.add(tbSave);
        tableButtons.row();
        tableButtons.add(tbLoad);
        tableButtons.row();
        tableButtons.add(tbExit);

        SetState(MenuScreen.State.BUTTONS);
    }

    @Override
    public void render(float delta) {
        // Example: after StartLoading, frame 1 has firstFrame true, so only the loading label is
        // drawn and firstFrame is cleared; in frame 2 LoadStart and then LoadEnd run back to back,
        // and nulling loadedContent stops them from running again.
        if(loadedContent!=null && !firstFrame && !loadStartTriggered) {
            loadedContent.LoadStart();
            loadStartTriggered = true;
        }
        if(loadStartTriggered && loadedContent!=null)
        {
            loadedContent.LoadEnd();
            loadedContent = null;
        }

        // Clears to dark green before drawing the stage.
        Gdx.gl.glClearColor(0,0.1f,0,1f);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        Mediator.batch.begin();

        viewport.apply();
        Mediator.SetStandardCamera();

        // Clamps the step to 1/30 s, so a long frame, such as the one in which loading ran,
        // advances actions by at most 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(),1 / 30f));
        stage.draw();
        firstFrame = false; // сигнализирует о том, что первый кадр уже отрисован

        Mediator.batch.end();

        // Returns with Mediator.batch begun again and MainClass.viewport applied.
        Mediator.batch.begin();

        MainClass.viewport.apply();
    }

    @Override
    public void show() {
        // After a death pause, saving is disabled and the first button goes back to starting a new
        // game.
        if(Mediator.deathPause)
        {
            tbSave.setDisabled(true);
            continueMode = false;
            tbStartGame.setText("НОВАЯ ИГРА");
        }
        else
            tbSave.setDisabled(!MainClass.isResourcesLoaded());
        // The stage takes input while the menu is shown; hide() hands it back to mainClass.im.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(Mediator.mainClass.im); // перехватываем воод обратно
    }

    @Override
    public void dispose() {
        atlas.dispose();
        stage.dispose();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void resize(int width, int height) {

    }

    /**
     * Позволяет отображать и скрывать кнопки и надпись загрузки
     *
     */
    private enum State {LOADING, BUTTONS} // возможные состояния меню
    /**
     * Позволяет переключаться между отображением таблицы с кнопками и таблицы загрузки
     */
    public void SetState(MenuScreen.State state) {
        // Each state makes exactly one of the two tables visible.
        switch (state)
        {
            case LOADING:
                tableLoading.setVisible(true);
                tableButtons.setVisible(false);
                break;
            case BUTTONS:
                tableButtons.setVisible(true);
                tableLoading.setVisible(false);
                break;
        }
    }

    /**
     * Показывает экран загрузки
     */
    public void StartLoading(MenuScreen.LoadedContent loadedContent)
    {
        // Resetting both flags makes render wait one drawn frame before starting the work.
        this.loadedContent = loadedContent;
        firstFrame = true;
        loadStartTriggered = false;
        SetState(MenuScreen.State.LOADING);
        Mediator.mainClass.setScreen(this);
    }

    /**
     * Показывает меню
     *
     */
    public void OpenMenu()
    {
        // Discards any work queued by StartLoading that has not run yet.
        loadedContent = null;
        firstFrame = true;
        loadStartTriggered = false;
        SetState(MenuScreen.State.BUTTONS);
        Mediator.mainClass.setScreen(this);
    }

    /**
     * Загружается во время отображения экрана загрузки
     *
     */
    public interface LoadedContent {
        /**
         * Начинает загрузку ресурсов
         *
         */
        public abstract void LoadStart();

        /**
         * Заканчивает загрузку ресурсов
         *
         */
        public abstract void LoadEnd();
    }
}
