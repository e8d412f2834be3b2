/*
 * Holds the parsed story in one shared instance and answers two kinds of question: which chapter
 * and section a progress step falls in, and which lines of a chosen chapter may be read, and in
 * what order. Sections are stored by the step where they start, so a step is resolved by walking
 * down to the nearest stored start. selectChapter fills visibleLines for one chapter and resets
 * readIndex; hasNextLine, nextLine, hasPreviousLine and previousLine then walk that list. init
 * must run first, because before it the section map is empty and every section lookup returns
 * null.
 */
package com.app.snap.campaign;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.app.snap.modules.StoryParser;

public class StoryManager {

    public static class StoryCursor {

        /**
         * このカーソルの位置にある物語
         */
        protected StoryChapter chapter;

        /**
         * このカーソル位置にある段落
         */
        protected StoryBlock section;

        /**
         * Index of the next line to return from this section's lines; reset sets it back to 0.
         */
        protected int lineIndex;

        public StoryCursor(final StoryChapter chapter, final StoryBlock section) {
            this.chapter = chapter;
            this.section = section;
        }

        public int getChapterNumber() {
            return chapter.number;
        }

        public int getLimit() {
            return chapter.length;
        }

        public StoryCursor reset() {
            lineIndex = 0;
            return this;
        }

        public boolean hasNext() {
            return lineIndex < section.lines.size();
        }

        /**
         * このカーソル現在位置の小説テキストを取得する
         */
        public String next() {
            // Past the end this returns a fixed message string instead of throwing, so callers
            // should test hasNext first.
            return !hasNext() ? "(TODO: Must use to check by hasNext())" : getLine(lineIndex++);
        }

        public String getLine(int index) {
            return section.lines.get(index);
        }

        public int getChapterStart() {
            return this.chapter.startLine;
        }
    }

    public static class StoryChapter {

        /**
         * 章の番号
         */
        public int number = 0;

        /**
         * 章のタイトル
         */
        public String title = "";

        /**
         * 著等の段落リスト
         */
        public ArrayList<StoryBlock> sections = new ArrayList<>();

        /**
         * 著の開始行
         */
        public int startLine = 0;

        /**
         * 著の全体行
         */
        public int length = 0;
    }

    /**
     * 章の中の段落。
     */
    public static class StoryBlock {

        public int index = 0;

        public List<String> lines = new ArrayList<>();

        /**
         * この段落を閲覧開始する位置
         */
        public int viewLimit = 0;

    }

    /**
     * Created eagerly when the class loads; the private constructor leaves getInstance as the way
     * to reach it.
     */
    protected static StoryManager instance = new StoryManager();

    private StoryManager() {
    }

    public static StoryManager getInstance() {
        return instance;
    }

    protected Context context = null;

    /**
     * 小説本文リスト
     */
    protected HashMap<Integer, StoryCursor> sectionsByPointer = new HashMap<>();

    /**
     * 小説の読み込み位置を示す
     */
    protected int readIndex = 0;

    protected int readMode = 1;

    protected ArrayList<String> visibleLines = new ArrayList<>();

    public void init(final Context context) {
        this.context = context;
        loadSections(context);
    }

    /**
     * 小説データのロードを行う
     */
    public static void loadSections(Context context) {
        // Replaces the whole map, so calling init again drops the data loaded earlier.
        instance.sectionsByPointer = StoryParser.parseStory(context);
    }


    public boolean hasSectionAt(final int pointer) {

        return getSectionAt(pointer) != null;
    }

    public StoryManager.StoryCursor getSectionAt(final int pointer) {
        Log.d("pointer" , "pointer = " + pointer);
        // This is an exact lookup: only steps that begin a section have an entry.
        return instance.sectionsByPointer.get(pointer);
    }

    public void selectChapter(final int chapterNumber, final int checkedNumber, boolean mode) {
        // 章の指定
        final StoryChapter chapter;

        final StoryCursor cursor = findSectionAt(checkedNumber);
        // A step beyond the story, or before the first section, leaves the previous line list and
        // readIndex unchanged.
        if (cursor == null) {
            // 既読なし
            return;
        }

        readMode = chapterNumber;
        final boolean isPrologue = chapterNumber == 0;
        // The prologue is read from the first block of chapter 1.
        final int pickChapter = isPrologue ? 1 : chapterNumber;

        chapter = getChapterAt(pickChapter);
        if (chapter == null) {
            return;
        }

        // 小説行リストの再構築
        visibleLines.clear();
        if (!isPrologue) {
            // Example: chapter 1 has blocks with viewLimit 0, 10 and 20, and progress is 15. The
            // limit check runs before the skip, so block 0 is skipped as the prologue, block 10 is
            // added, and block 20 stops the loop. With mode true, every block after the first is
            // added.
            boolean first = isFirstChapter(pickChapter);
            for (StoryBlock block : chapter.sections) {
                Log.d("StoryManager", "閲覧制限チェック: " + block.viewLimit + " = " + checkedNumber);
                if (checkedNumber < block.viewLimit && !mode) {
                    break;
                }
                if (first) {
                    first = false;
                    continue;
                }
                visibleLines.addAll(block.lines);
            }
        } else {
            visibleLines.addAll(chapter.sections.get(0).lines);
        }

        readIndex = 0;

    }

    public int getMaxTotalCheckedNumber() {
        return StoryParser.getTotalSteps();
    }

    public boolean hasNextLine() {
        return readIndex < visibleLines.size();
    }

    /**
     * 指定ステップの章番号を取得する。
     *
     * @param pointer 指定ステップ
     * @return 指定ステップの章番号
     */
    public int getChapterNumberAt(final int pointer) {
        final StoryManager.StoryCursor section = findSectionAt(pointer);
        if (section == null) {
            return 0;
        }
        return section.getChapterNumber();
    }



    public StoryCursor findSectionAt(final int pointer) {
        // Steps at or past the total step count have no section.
        if (getMaxTotalCheckedNumber() <= pointer) {
            Log.d("StoryManager", "getMaxTotalCheckedNumber() <= pointer : " + getMaxTotalCheckedNumber() + " <= " + pointer);
            return null;
        }

        // マスターデータのセクション情報を参照して、現在の経験値から見つける。
        int foundPointer = pointer;
        // Example: with sections starting at steps 0, 12 and 30, step 20 walks down to 12, and
        // step 30 resolves to itself.
        while (foundPointer >= 0) {
            if (hasSectionAt(foundPointer)) {
                break;
            }
            foundPointer--;
        }

        if (foundPointer < 0) {
            return null;
        }

        Log.d("StoryManager", "getSectionAt(foundPointer) : " + getSectionAt(foundPointer));
        return getSectionAt(foundPointer);
    }

    /**
     * 指定ステップにおける現在章の先頭からの位置を示す
     *
     * @param pointer 指定ステップ
     * @return 章の先頭からの位置
     */
    public int getOffsetAt(final int pointer) {
        final StoryCursor section = findSectionAt(pointer);
        // Measured from the chapter's start line, not the section's, so the offset is 0 only at a
        // chapter's start, and also when no section is found.
        return section == null ? 0 : pointer - section.getChapterStart();
    }

    /**
     * 指定ステップにおける章の長さを示す
     *
     * @param pointer 指定ステップ
     * @return 章の長さ
     */
    public int getCountAt(final int pointer) {
        final StoryCursor section = findSectionAt(pointer);
        return section == null ? 0 : section.getLimit();
    }

    public boolean isSectionStart(final int pointer) {
        return getOffsetAt(pointer) == 0;
    }

    public int getChapterCount() {
        final List<StoryChapter> chapters = StoryParser.getChapters();
        return chapters.size();
    }

    public StoryChapter getChapterAt(final int chapterNumber) {
        final List<StoryChapter> chapters = StoryParser.getChapters();

        Log.d("StoryManager", "++ getChapterAt():" + chapterNumber);
        Log.d("StoryManager", "++ getChapterAt():" + chapters.toString());

        // Chapter numbers are 1-based, so chapter n is list index n-1, and a number above the
        // count gives null.
        if (chapterNumber <= chapters.size()) {
            Log.d("?????", "here OK");

            return chapters.get(chapterNumber - 1);
        } else {
            Log.d("?????", "here none");
        }
        return null;
    }

    public boolean isFirstChapter(final int chapterNumber) {
        return chapterNumber == 1;
    }

    public boolean hasPreviousLine() {
        // readIndex points one past the line last shown, so a previous line exists only after at
        // least two lines have been shown.
        return readIndex > 1;
    }

    /**
     * 小説テキストリストの次行を取得する。
     *
     * @return 次行
     */
    public String nextLine() {
        if (!hasNextLine()) {
            return null;
        }
        return visibleLines.get(readIndex++);
    }

    /**
     * 小説テキストリストの前行を取得する。
     *
     * @return 前行
     */
    public String previousLine() {
        if (!hasPreviousLine()) {
            return null;
        }
        return visibleLines.get(--readIndex - 1);
    }

    public void resetLines() {
        readIndex = 0;
    }

}
