// { "framework": "Vue" }
// main/Main: the home page shipped in the APK, rendered until a downloaded bundle provides its own.
new Vue({
  el: '#root',
  render: function (h) {
    return h('div', { staticStyle: { flex: 1, justifyContent: 'center', alignItems: 'center' } }, [
      h('text', { staticStyle: { fontSize: '40px' } }, ['金多多'])
    ])
  }
})
