/*
 * Holds one logged answer as the strings the server returns; every field starts empty.
 */
package com.zenrevo.bollyjolly.models;

/**
 * One answer of the user's log, as the score screen lists it.
 */
public class ScoreLogEntry {

    private String question = "";
    private String score = "";
    private String time = "";
    private String correct = "";
    private String answer = "";

    public String getQuestion() { return question; }

    public void setQuestion(String question) { this.question = question; }

    public String getScore() { return score; }

    /**
     * Setters take the server's field names while getters use short names. setMarksScored fills
     * getScore, setTimeTaken fills getTime, setIsCorrect fills getCorrect and setCorrectAnswer
     * fills getAnswer.
     */
    public void setMarksScored(String score) { this.score = score; }

    public String getTime() { return time; }

    public void setTimeTaken(String time) { this.time = time; }

    public String getCorrect() { return correct; }

    public void setIsCorrect(String correct) { this.correct = correct; }

    public String getAnswer() { return answer; }

    public void setCorrectAnswer(String answer) { this.answer = answer; }
}
