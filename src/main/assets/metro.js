// Sends the ids of the tapped element and its parents (station_N, line_N) to the app's "selectMetro" bridge.
document.addEventListener('click', function (e) {
  var ids = [];
  for (var el = e.target; el && el.getAttribute; el = el.parentNode) if (el.id) ids.push(el.id);
  if (ids.length) selectMetro.performClick(ids.join(' '));
});
