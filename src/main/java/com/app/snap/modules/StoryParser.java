/*
 * Parses the asset main_story.txt into StoryChapter and StoryBlock objects, then maps cumulative
 * step positions to cursors. Comment lines and separator rows are removed, and the text is split
 * before each line that starts a key: pair. The keys chapter, title, prologue, section, step and
 * paragraph build objects in file order. A second pass gives each block a running position and
 * each chapter a start and length. Results stay in static fields read by getChapters and
 * getTotalSteps, which holds -1 until the first parse.
 */
package com.app.snap.modules;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.app.snap.campaign.StoryManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class StoryParser {

    protected static ArrayList<StoryManager.StoryChapter> chapters = new ArrayList<StoryManager.StoryChapter>();
    protected static int totalSteps = -1;

    public static HashMap<Integer, StoryManager.StoryCursor> parseStory(Context context){

        // Clearing first makes a second parse replace the static chapter list instead of appending
        // to it.
        StoryParser.chapters.clear();

        String str;

        ArrayList<StoryManager.StoryChapter> tmpChapters = new ArrayList<StoryManager.StoryChapter>();
        HashMap<Integer, StoryManager.StoryCursor> storyPoints = new HashMap<>();

        StoryManager.StoryChapter chapter = null;
        StoryManager.StoryBlock block = null;
        String[] blocks;

        str = StoryParser.loadStoryText(context);
        // Removes each line that starts, after optional whitespace, with '#' and a whitespace
        // character, together with its newline. The next three calls strip separator rows wherever
        // they remain.
        str = str.replaceAll("(?m)(?<=^|\\n)\\s*?#\\s.*?\\n", "");
        str = str.replaceAll("# ------------------------------", "");
        str = str.replaceAll("# ===========================================", "");
        str = str.replaceAll("# //////////////////////////////////////////////", "");
        // Splits just after each newline that is followed by word characters and spaces up to a
        // colon, so each piece begins with its key.
        blocks = str.split("(?m)(?<=\\n)(?=[\\s\\w]+?:)");
        String key, val;
        String lines[];
        StringBuffer strbuf;
        int index = 1;
        int number;

        for(String blcstrs : blocks){

            // Splitting on every colon keeps only the text up to the value's own next colon as the
            // value. Pieces with no colon are skipped.
            lines = blcstrs.split(":");
            if(lines.length < 2){
                continue;
            }

            key = lines[0].trim();
            val = lines[1].trim();
            Log.d(">>>>", key + ":" + val);
            // The keys write into the latest object. title and prologue/section need a chapter
            // before them, and step and paragraph need a block.
            if(key.equals("chapter")) {
                chapter = new StoryManager.StoryChapter();
                // Chapters are numbered from 1 in file order.
                chapter.number = index++;
                chapters.add(chapter);
                tmpChapters.add(chapter);
            }
            if(key.equals("title")){
                chapter.title = val;
            }
            if(key.equals("prologue") || key.equals("section")) {
                block = new StoryManager.StoryBlock();
                chapter.sections.add(block);
            }
            if(key.equals("step")){
                // The step value is the block's offset from the previous block's position;
                // parseInt throws on non-numeric text.
                block.index = Integer.parseInt(val);
            }
            if(key.equals("paragraph")){

                // Drops a leading blank line, then trims each line and ends it with a newline. For
                // example, "\n  a\n  b\n" becomes "a\nb\n".
                lines = lines[1].replaceAll("^\\s*?\\n", "").split("\n");
                strbuf = new StringBuffer();

                for(String line : lines){
                    strbuf.append(line.trim());
                    strbuf.append("\n");
                }

                block.lines.add(strbuf.toString());
            }
        }

        // Running position reached so far, carried across chapters.
        int stepsBeforeChapter = 0;
        for(StoryManager.StoryChapter chap : tmpChapters){

            chap.startLine = stepsBeforeChapter;
            for(StoryManager.StoryBlock blc : chap.sections){
                // Each block's position is the previous one plus its step. For a first chapter
                // with steps 3 and 4, the blocks sit at 3 and 7. Adding 5 at the chapter end gives
                // length 12, and the next chapter starts at 12.
                number = stepsBeforeChapter + blc.index;
                blc.viewLimit = number;
                // Equal positions overwrite: a block with step 0 replaces the previous block's
                // cursor in the map.
                storyPoints.put(number, new StoryManager.StoryCursor(chap, blc));
                stepsBeforeChapter = number;
            }

            number = stepsBeforeChapter + 5;
            chap.length = number - chap.startLine;
            stepsBeforeChapter = number;
        }

        // The end of the last chapter, or 0 when the text has no chapters.
        StoryParser.totalSteps = stepsBeforeChapter;

        return storyPoints;
    }

    public static String loadStoryText(Context context){

        // Returns null when the asset can't be read; parseStory needs non-null text.
        String body = null;
        final String FILE_BODY = "main_story.txt";

        AssetManager assetManager = context.getResources().getAssets();

        try {

            InputStream inputStream =  assetManager.open(FILE_BODY);
            body = StoryParser.readStream(inputStream);
            inputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return body;
    }
    protected static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;

        while( true ){

            len = is.read(buffer);
            // read returns -1 at end of stream, and 0 also stops the loop.
            if(len <= 0){
                break;
            }

            bo.write(buffer, 0, len);
        }
        // The bytes are decoded as UTF-8.
        return new String(bo.toByteArray(), "UTF8");
    }

    public static ArrayList<StoryManager.StoryChapter> getChapters(){
        // Returns the live static list, so a later parse changes what earlier callers hold.
        return StoryParser.chapters;
    }

    public static int getTotalSteps(){
        return StoryParser.totalSteps;
    }
}
