/*
 * Singleton created lazily when getInstance first loads Holder; it holds no state or behaviour.
 */
package com.dalbetix.b.data;

public class GlobalPromptManager {
    public static GlobalPromptManager getInstance(){
        return Holder.instance;
    }
    private static class Holder{
        private static final GlobalPromptManager instance = new GlobalPromptManager();

    }
    private GlobalPromptManager(){}


}
