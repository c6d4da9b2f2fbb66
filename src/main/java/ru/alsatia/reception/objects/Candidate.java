/*
 * Holds one choice (id, name, condition and a not-selectable flag), read from JSON or set
 * directly, and converts itself into an Option that carries the same data, with the id becoming
 * the option value.
 */
package ru.alsatia.reception.objects;

import org.json.JSONObject;

import ru.alsatia.reception.basekit.tools.objBuilder.JsonParseable;

public class Candidate implements JsonParseable<Candidate>, OnSelectable {
  boolean notSelectable;
  private String id;
  private String name;
  private String condition;

  public Candidate() {
  }

  public Candidate(String id, String name) {
    this.id = id;
    this.name = name;
  }

  /**
   * Missing keys give empty strings and false through the opt calls.
   */
  public Candidate(JSONObject candidate) {

    id = candidate.optString("id");
    name = candidate.optString("name");
    condition = candidate.optString("condition");
    notSelectable = candidate.optBoolean("not_selectable");
  }

  @Override
  public Candidate create(JSONObject object) {
    return new Candidate(object);
  }

  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return name;
  }

  public String getId() {
    return id;
  }

  @Override
  public boolean isNotSelectable() {
    return notSelectable;
  }

  public void setNotSelectable(boolean notSelectable) {
    this.notSelectable = notSelectable;
  }

  /**
   * Each call builds a new Option. The condition is copied straight into the field, because the
   * option setters shown here cover only name, value and the flag.
   */
  public Option getAsOption() {
    Option option = new Option();
    option.setName(name);
    option.setValue(id);
    option.setNotSelectable(notSelectable);
    option.condition = condition;

    return option;
  }
}
